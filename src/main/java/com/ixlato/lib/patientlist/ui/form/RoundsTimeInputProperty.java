/*
 * Time question properties. All state and parcelling come from RoundsBaseRoundsTimeProperties, and
 * the class only creates a RoundsTimeInputView with type code 2, which the view passes on to its
 * picker helper.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsTimeInputProperty extends RoundsBaseRoundsTimeProperties {
  public static final String TYPE = "rounds_time_input";

  public static final Parcelable.Creator<RoundsTimeInputProperty> CREATOR = new Parcelable.Creator<RoundsTimeInputProperty>() {
    @Override
    public RoundsTimeInputProperty createFromParcel(Parcel parcel) {
      return new RoundsTimeInputProperty(parcel);
    }

    @Override
    public RoundsTimeInputProperty[] newArray(int size) {
      return new RoundsTimeInputProperty[size];
    }
  };

  public RoundsTimeInputProperty() {
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    // The view forwards 2 unchanged to DatePickerHelper.setType.
    return new RoundsTimeInputView(activity, answerSubject, 2);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No fields of its own, so only base state is written.
    super.writeToParcel(dest, flags);
  }

  protected RoundsTimeInputProperty(Parcel in) {
    super(in);
  }
}

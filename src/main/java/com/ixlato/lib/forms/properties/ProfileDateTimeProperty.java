/*
 * Describes a date-time question as a Parcelable property. It adds no fields to BaseTimeProperties
 * and only chooses ProfileDateTimeFormView as its question view.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileDateTimeFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileDateTimeProperty extends BaseTimeProperties {

  public static final String TYPE = "ProfileDateTimePicker";

  public ProfileDateTimeProperty() {}

  @Override
  public BaseEntryFormQuestionView getQuestionView(
          AppCompatActivity activity,
          BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler
  ) {
    // Each call builds a new view bound to the given activity and to the subject that carries
    // answer changes.
    return new ProfileDateTimeFormView(activity, questionAnswersChangedHandler, 1);
  }

  public static final Parcelable.Creator<ProfileDateTimeProperty> CREATOR = new Parcelable.Creator<ProfileDateTimeProperty>() {
    @Override public ProfileDateTimeProperty createFromParcel(Parcel source) {return new ProfileDateTimeProperty(source);}

    @Override public ProfileDateTimeProperty[] newArray(int size) {return new ProfileDateTimeProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * Only the parent's fields are written, so the parcel constructor must stay a plain super(in). A
   * new field needs a write here and a read there, in the same order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {super.writeToParcel(dest, flags);}

  protected ProfileDateTimeProperty(Parcel in) {super(in);}
}

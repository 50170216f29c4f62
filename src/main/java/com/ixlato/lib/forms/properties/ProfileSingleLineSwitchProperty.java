/*
 * Describes a single-line switch question with no fields of its own. It builds
 * ProfileSingleLineSwitchFormView, parcels only the parent's state, and reports itself as answered
 * in every case.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLineSwitchFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileSingleLineSwitchProperty extends BaseProperties {

  public static final String TYPE = "SingleLineSwitch";

  public ProfileSingleLineSwitchProperty() {}

  @Override public BaseEntryFormQuestionView getQuestionView(
      AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler) {
    return new ProfileSingleLineSwitchFormView(activity, questionAnswersChangedHandler);
  }

  public static final Parcelable.Creator<ProfileSingleLineSwitchProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineSwitchProperty>() {
    @Override public ProfileSingleLineSwitchProperty createFromParcel(Parcel source) {return new ProfileSingleLineSwitchProperty(source);}

    @Override public ProfileSingleLineSwitchProperty[] newArray(int size) {return new ProfileSingleLineSwitchProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * With no extra fields, the write and the parcel constructor both delegate entirely to the
   * parent, keeping the parcel layout identical to BaseProperties.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {super.writeToParcel(dest, flags);}

  protected ProfileSingleLineSwitchProperty(Parcel in) {super(in);}

  /**
   * Returns true regardless of the question passed in or its stored answer, so a switch question
   * never counts as unanswered.
   */
  @Override public boolean isAnswered(IEntryFormQuestion question) {
    return true;
  }
}

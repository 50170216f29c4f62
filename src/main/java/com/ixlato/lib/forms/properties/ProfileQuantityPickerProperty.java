/*
 * Describes a quantity-picker question that adds no fields to BaseQuantityPickerProperties. It
 * selects ProfileQuantityPickerFormView as its view and forwards all parceling to the parent.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileQuantityPickerFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileQuantityPickerProperty extends BaseQuantityPickerProperties {

  public static final String TYPE = "ProfileQuantityPicker";

  public ProfileQuantityPickerProperty() {}

  @Override public BaseEntryFormQuestionView getQuestionView(
      AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler) {
    // A new view is created per call and bound to the given activity and answer-change subject.
    return new ProfileQuantityPickerFormView(activity, questionAnswersChangedHandler);
  }

  public static final Parcelable.Creator<ProfileQuantityPickerProperty> CREATOR = new Parcelable.Creator<ProfileQuantityPickerProperty>() {
    @Override public ProfileQuantityPickerProperty createFromParcel(Parcel source) {return new ProfileQuantityPickerProperty(source);}

    @Override public ProfileQuantityPickerProperty[] newArray(int size) {return new ProfileQuantityPickerProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * Nothing extra is written, so the parcel constructor must remain a plain super(in). Adding a
   * field requires matching write and read steps in the same order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {super.writeToParcel(dest, flags);}

  protected ProfileQuantityPickerProperty(Parcel in) {super(in);}
}

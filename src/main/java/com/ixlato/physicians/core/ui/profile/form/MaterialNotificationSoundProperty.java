/*
 * Form property for picking a notification sound. Its question view is a
 * MaterialNotificationSoundView on the shared answers subject. It keeps one string, type, which
 * Gson fills from the JSON key "type" and which is written to the parcel after the base class
 * state. getSoundType turns that string into the integer kinds 0 and 1.
 */
package com.ixlato.physicians.core.ui.profile.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialNotificationSoundProperty extends BaseProperties {
  public static final String TYPE = "material_notification_sounds";

  private static final String MESSAGE = "message";
  private static final String URGENT = "urgent";

  /**
   * Raw kind string; only an exact match with "urgent" changes getSoundType.
   */
  @Expose
  @SerializedName("type")
  private String type;

  public static final Parcelable.Creator<MaterialNotificationSoundProperty> CREATOR
      = new Parcelable.Creator<MaterialNotificationSoundProperty>() {
    public MaterialNotificationSoundProperty createFromParcel(Parcel in) {
      return new MaterialNotificationSoundProperty(in);
    }

    public MaterialNotificationSoundProperty[] newArray(int size) {
      return new MaterialNotificationSoundProperty[size];
    }
  };

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                   BehaviorSubject<DhFormsImmutableMap> answersConsumer) {
    return new MaterialNotificationSoundView(activity, answersConsumer);
  }

  /**
   * Returns 1 when type equals "urgent" and 0 for anything else, "message" included. These numbers
   * are the same as ProfileSoundsFragment.Type.URGENT and MESSAGING.
   */
  public int getSoundType() {
    return DhUtils.equals(type, URGENT) ? 1 : 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base state; the Parcel constructor must read it in this same position.
    dest.writeString(this.type);
  }

  public MaterialNotificationSoundProperty() {
  }

  protected MaterialNotificationSoundProperty(Parcel in) {
    super(in);
    // Read last, matching the write order in writeToParcel.
    this.type = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

}

/*
 * Form property whose question view is a MaterialChangePasswordView, built on the given activity
 * and sharing the form's answers subject. It declares no fields, so parceling round-trips only the
 * base class state, through the creator and the protected constructor.
 */
package com.ixlato.physicians.core.ui.profile.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialChangePasswordProperty extends BaseProperties {
  public static final String TYPE = "material_change_password";

  /**
   * The creator goes through the Parcel constructor, which keeps reading in step with
   * writeToParcel.
   */
  public static final Parcelable.Creator<MaterialChangePasswordProperty> CREATOR
      = new Parcelable.Creator<MaterialChangePasswordProperty>() {
    public MaterialChangePasswordProperty createFromParcel(Parcel in) {
      return new MaterialChangePasswordProperty(in);
    }

    public MaterialChangePasswordProperty[] newArray(int size) {
      return new MaterialChangePasswordProperty[size];
    }
  };

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                   BehaviorSubject<DhFormsImmutableMap> answersConsumer) {
    return new MaterialChangePasswordView(activity, answersConsumer);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public MaterialChangePasswordProperty() {
  }

  /**
   * Reads back just what the base class wrote; any new field must be added here and in
   * writeToParcel in the same order.
   */
  protected MaterialChangePasswordProperty(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}

/*
 * Form property whose question view is a MaterialEditDirectoryView, built on the activity and
 * wired to the shared answers subject. It has no fields of its own, so its parcel carries only the
 * base class state.
 */
package com.ixlato.physicians.core.ui.profile.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialEditDirectoryProperty extends BaseProperties {
  public static final String TYPE = "material_edit_directory";

  /**
   * Rebuilds instances through the Parcel constructor, so reads mirror the writes in
   * writeToParcel.
   */
  public static final Parcelable.Creator<MaterialEditDirectoryProperty> CREATOR
      = new Parcelable.Creator<MaterialEditDirectoryProperty>() {
    public MaterialEditDirectoryProperty createFromParcel(Parcel in) {
      return new MaterialEditDirectoryProperty(in);
    }

    public MaterialEditDirectoryProperty[] newArray(int size) {
      return new MaterialEditDirectoryProperty[size];
    }
  };

  @Override
  public BaseEntryFormQuestionView
  getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersConsumer) {
    return new MaterialEditDirectoryView(activity, answersConsumer);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public MaterialEditDirectoryProperty() {
  }

  /**
   * Restores only the base class state. A new field has to be written and read here and in
   * writeToParcel in the same order.
   */
  protected MaterialEditDirectoryProperty(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}

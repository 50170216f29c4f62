/*
 * Form property whose question view is a MaterialChangeNpiView, built on the given activity and
 * sharing the answers subject that the form reads from. It adds no fields, so its parcel holds
 * only the base class state, and the creator rebuilds it from that.
 */
package com.ixlato.physicians.core.ui.profile.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialChangeNpiProperty extends BaseProperties {
  public static final String TYPE = "material_change_npi";

  /**
   * The creator rebuilds each instance through the protected Parcel constructor, so what it reads
   * stays in step with what writeToParcel writes.
   */
  public static final Parcelable.Creator<MaterialChangeNpiProperty> CREATOR
      = new Parcelable.Creator<MaterialChangeNpiProperty>() {
    public MaterialChangeNpiProperty createFromParcel(Parcel in) {
      return new MaterialChangeNpiProperty(in);
    }

    public MaterialChangeNpiProperty[] newArray(int size) {
      return new MaterialChangeNpiProperty[size];
    }
  };

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                   BehaviorSubject<DhFormsImmutableMap> answersConsumer) {
    return new MaterialChangeNpiView(activity, answersConsumer);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public MaterialChangeNpiProperty() {
  }

  /**
   * Reads only the base class state, the same state that writeToParcel writes, in the same order.
   */
  protected MaterialChangeNpiProperty(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}

/*
 * Free-text question shown on multiple lines. All fields and parcelling live in
 * BaseRoundsTextInputProperty, and the only change from the single-line type is that isSingleLine
 * returns false.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.patientlist.ui.form.base.BaseRoundsTextInputProperty;

public class RoundsTextInputMultiLineProperty extends BaseRoundsTextInputProperty {
  public static final String TYPE = "rounds_multiline_text_input";

  /**
   * Restores through the parcel constructor, which defers to the base class.
   */
  public static final Parcelable.Creator<RoundsTextInputMultiLineProperty> CREATOR = new Parcelable.Creator<RoundsTextInputMultiLineProperty>() {
    @Override
    public RoundsTextInputMultiLineProperty createFromParcel(Parcel parcel) {
      return new RoundsTextInputMultiLineProperty(parcel);
    }

    @Override
    public RoundsTextInputMultiLineProperty[] newArray(int size) {
      return new RoundsTextInputMultiLineProperty[size];
    }
  };

  public RoundsTextInputMultiLineProperty() {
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

  protected RoundsTextInputMultiLineProperty(Parcel parcel) {
    super(parcel);
  }

  @Override
  public boolean isSingleLine() {
    return false;
  }
}

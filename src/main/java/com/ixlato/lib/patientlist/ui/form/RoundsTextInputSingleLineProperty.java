/*
 * Free-text question shown on one line. All fields and parcelling live in
 * BaseRoundsTextInputProperty, and the only change from the multi-line type is that isSingleLine
 * returns true.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.patientlist.ui.form.base.BaseRoundsTextInputProperty;

public class RoundsTextInputSingleLineProperty extends BaseRoundsTextInputProperty {
  public static final String TYPE = "rounds_single_line_text_input";

  /**
   * Restores through the parcel constructor, which defers to the base class.
   */
  public static final Parcelable.Creator<RoundsTextInputSingleLineProperty> CREATOR = new Parcelable.Creator<RoundsTextInputSingleLineProperty>() {
    @Override
    public RoundsTextInputSingleLineProperty createFromParcel(Parcel parcel) {
      return new RoundsTextInputSingleLineProperty(parcel);
    }

    @Override
    public RoundsTextInputSingleLineProperty[] newArray(int size) {
      return new RoundsTextInputSingleLineProperty[size];
    }
  };

  public RoundsTextInputSingleLineProperty() {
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

  protected RoundsTextInputSingleLineProperty(Parcel parcel) {
    super(parcel);
  }

  @Override
  public boolean isSingleLine() {
    return true;
  }
}

/*
 * Base for rounds properties that add only a vertical flag, true by default, to BaseProperties and
 * implement isVertical for the rounds views.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import android.os.Parcel;

import com.ixlato.lib.forms.properties.BaseProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class RoundsBaseRoundsProperties extends BaseProperties implements IRoundsBaseRoundsProperties {
    @Expose
    @SerializedName("vertical")
    private boolean vertical = true;

    public RoundsBaseRoundsProperties() {
    }

    @Override
    public boolean isVertical() {
        return this.vertical;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.vertical ? 1 : 0);
    }

    protected RoundsBaseRoundsProperties(Parcel parcel) {
        super(parcel);
        // writeToParcel stores the flag as an int after the superclass fields; only the value 1
        // restores true.
        this.vertical = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

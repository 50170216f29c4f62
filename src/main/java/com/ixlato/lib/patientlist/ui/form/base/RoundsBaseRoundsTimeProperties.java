/*
 * Base for time question properties that add a date format string and a vertical flag to
 * BaseTimeProperties. getAndroidDateFormat returns the date_format value exactly as it was set,
 * and it may be null. equals and hashCode both cover vertical and dateFormat on top of the
 * superclass state.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import android.os.Parcel;

import com.ixlato.lib.forms.properties.BaseTimeProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class RoundsBaseRoundsTimeProperties extends BaseTimeProperties implements IRoundsBaseRoundsProperties {
    @Expose
    @SerializedName("date_format")
    private String dateFormat;
    @Expose
    @SerializedName("vertical")
    private boolean vertical = true;

    public RoundsBaseRoundsTimeProperties() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoundsBaseRoundsTimeProperties) || !super.equals(obj)) {
            return false;
        }
        RoundsBaseRoundsTimeProperties other = (RoundsBaseRoundsTimeProperties) obj;
        // Differing vertical flags make the two unequal, whatever their date formats are.
        if (this.vertical != other.vertical) {
            return false;
        }
        String ownDateFormat = this.dateFormat;
        String otherDateFormat = other.dateFormat;
        return ownDateFormat != null ? ownDateFormat.equals(otherDateFormat) : otherDateFormat == null;
    }

    @Override
    public String getAndroidDateFormat() {
        return this.dateFormat;
    }

    @Override
    public int hashCode() {
        // Example: a superclass hash of 7 with vertical true and a null format gives
        // ((7*31)+1)*31+0 = 6758.
        int hashCode = ((super.hashCode() * 31) + (this.vertical ? 1 : 0)) * 31;
        String ownDateFormat = this.dateFormat;
        return hashCode + (ownDateFormat != null ? ownDateFormat.hashCode() : 0);
    }

    @Override
    public boolean isVertical() {
        return this.vertical;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Writes vertical before dateFormat; the Parcel constructor must read in this order.
        parcel.writeByte(this.vertical ? (byte) 1 : (byte) 0);
        parcel.writeString(this.dateFormat);
    }

    protected RoundsBaseRoundsTimeProperties(Parcel parcel) {
        super(parcel);
        this.vertical = parcel.readByte() != 0;
        this.dateFormat = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * A single-line profile question that takes free text, the counterpart of
 * ProfileSingleLineNumberProperty, with isNumberOnly returning false.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Single-line text question of the profile forms.
 */
public class ProfileSingleLineTextProperty extends BaseProfileSingleLineTextProperty {
    public static final String TYPE = "SingleLineText";

    @Override
    public boolean isNumberOnly() {
        return false;
    }

    /**
     * Android rebuilds instances from a parcel through this public CREATOR field. Each class
     * declares its own, so the parcel yields the right subclass.
     */
    public static final Parcelable.Creator<ProfileSingleLineTextProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineTextProperty>() {
        @Override
        public ProfileSingleLineTextProperty createFromParcel(Parcel in) {
            return new ProfileSingleLineTextProperty(in);
        }

        @Override
        public ProfileSingleLineTextProperty[] newArray(int size) {
            return new ProfileSingleLineTextProperty[size];
        }
    };

    public ProfileSingleLineTextProperty() {
    }

    protected ProfileSingleLineTextProperty(Parcel in) {
        super(in);
    }
}

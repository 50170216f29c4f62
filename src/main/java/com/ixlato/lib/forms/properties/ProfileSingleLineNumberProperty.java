/*
 * A single-line profile question that takes numbers only. Its sole differences from
 * ProfileSingleLineTextProperty are isNumberOnly returning true and its TYPE value.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Single-line number question of the profile forms.
 */
public class ProfileSingleLineNumberProperty extends BaseProfileSingleLineTextProperty {
    public static final String TYPE = "SingleLineNumber";

    @Override
    public boolean isNumberOnly() {
        return true;
    }

    public static final Parcelable.Creator<ProfileSingleLineNumberProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineNumberProperty>() {
        @Override
        public ProfileSingleLineNumberProperty createFromParcel(Parcel in) {
            return new ProfileSingleLineNumberProperty(in);
        }

        @Override
        public ProfileSingleLineNumberProperty[] newArray(int size) {
            return new ProfileSingleLineNumberProperty[size];
        }
    };

    /**
     * Declared because the parcel constructor would otherwise remove the implicit no-argument
     * constructor.
     */
    public ProfileSingleLineNumberProperty() {
    }

    /**
     * All parcel reading is left to the base class.
     */
    protected ProfileSingleLineNumberProperty(Parcel in) {
        super(in);
    }
}

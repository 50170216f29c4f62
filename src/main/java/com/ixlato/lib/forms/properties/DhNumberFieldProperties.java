/*
 * A whole-number question property: a BaseEditTextProperty whose only behaviour of its own is the
 * input type below.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

/**
 * Whole-number question.
 */
public class DhNumberFieldProperties extends BaseEditTextProperty {
    public static final String TYPE = "NumberField";

    @Override
    protected int getInputType() {
        // Signed whole numbers: a minus sign is allowed, and a decimal point is not requested,
        // unlike the decimal variants.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    public static final Parcelable.Creator<DhNumberFieldProperties> CREATOR = new Creator<DhNumberFieldProperties>() {
        @Override
        public DhNumberFieldProperties createFromParcel(Parcel in) {
            return new DhNumberFieldProperties(in);
        }

        @Override
        public DhNumberFieldProperties[] newArray(int size) {
            return new DhNumberFieldProperties[size];
        }
    };

    /**
     * Needed alongside the parcel constructor, which would otherwise leave the class with no
     * no-argument constructor.
     */
    public DhNumberFieldProperties() {
        super();
    }

    protected DhNumberFieldProperties(Parcel in) {
        super(in);
    }
}

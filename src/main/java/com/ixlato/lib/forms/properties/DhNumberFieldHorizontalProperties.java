/*
 * A whole-number question property with the label beside the field. It differs from
 * DhNumberFieldProperties only in its base class and its TYPE value.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

/**
 * Whole-number question with the label beside the field.
 */
public class DhNumberFieldHorizontalProperties extends BaseEditTextPropertyHorizontal {
    public static final String TYPE = "HorizontalNumberField";

    @Override
    protected int getInputType() {
        // Without the decimal flag, the keyboard offers no decimal point; the signed flag still
        // allows values such as -12.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    /**
     * Android uses this field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<DhNumberFieldHorizontalProperties> CREATOR = new Creator<DhNumberFieldHorizontalProperties>() {
        @Override
        public DhNumberFieldHorizontalProperties createFromParcel(Parcel in) {
            return new DhNumberFieldHorizontalProperties(in);
        }

        @Override
        public DhNumberFieldHorizontalProperties[] newArray(int size) {
            return new DhNumberFieldHorizontalProperties[size];
        }
    };

    public DhNumberFieldHorizontalProperties() {
        super();
    }

    protected DhNumberFieldHorizontalProperties(Parcel in) {
        super(in);
    }
}

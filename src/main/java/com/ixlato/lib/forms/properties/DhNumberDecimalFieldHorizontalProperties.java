/*
 * A decimal-number question property laid out with its label beside the field. It differs from
 * DhNumberDecimalFieldProperties only in its base class and its TYPE value.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

/**
 * Decimal-number question with the label beside the field.
 */
public class DhNumberDecimalFieldHorizontalProperties extends BaseEditTextPropertyHorizontal {
    public static final String TYPE = "HorizontalNumberDecimalField";

    @Override
    protected int getInputType() {
        // Requests a numeric keyboard that allows a minus sign and a decimal point, so input such
        // as -3.5 can be typed.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    /**
     * Android rebuilds instances from a parcel through this public CREATOR field.
     */
    public static final Parcelable.Creator<DhNumberDecimalFieldHorizontalProperties> CREATOR = new Creator<DhNumberDecimalFieldHorizontalProperties>() {
        @Override
        public DhNumberDecimalFieldHorizontalProperties createFromParcel(Parcel in) {
            return new DhNumberDecimalFieldHorizontalProperties(in);
        }

        @Override
        public DhNumberDecimalFieldHorizontalProperties[] newArray(int size) {
            return new DhNumberDecimalFieldHorizontalProperties[size];
        }
    };

    public DhNumberDecimalFieldHorizontalProperties() {
        super();
    }

    protected DhNumberDecimalFieldHorizontalProperties(Parcel in) {
        super(in);
    }
}

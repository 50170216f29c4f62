/*
 * A decimal-number question property: a BaseEditTextProperty whose only added behaviour is the
 * input type below, named by TYPE.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

/**
 * Decimal-number question.
 */
public class DhNumberDecimalFieldProperties extends BaseEditTextProperty {
    public static final String TYPE = "NumberDecimalField";

    @Override
    protected int getInputType() {
        // The signed and decimal flags let the field take values such as -0.25 as well as whole
        // numbers.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    public static final Parcelable.Creator<DhNumberDecimalFieldProperties> CREATOR = new Creator<DhNumberDecimalFieldProperties>() {
        @Override
        public DhNumberDecimalFieldProperties createFromParcel(Parcel in) {
            return new DhNumberDecimalFieldProperties(in);
        }

        @Override
        public DhNumberDecimalFieldProperties[] newArray(int size) {
            return new DhNumberDecimalFieldProperties[size];
        }
    };

    public DhNumberDecimalFieldProperties() {
        super();
    }

    /**
     * This class adds no fields of its own, so all parcel reading is left to the base class.
     */
    protected DhNumberDecimalFieldProperties(Parcel in) {
        super(in);
    }
}

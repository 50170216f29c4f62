/*
 * Describes a plain text field question. It only picks the input type and leaves view building,
 * limits, answer checks and parcelling to BaseEditTextProperty.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

public class DhTextProperties extends BaseEditTextProperty {
    public static final String TYPE = "TextField";

    @Override
    protected int getInputType() {
        // The bitwise OR combines the text class with the flag that capitalises the first letter
        // of each sentence.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }


    /**
     * Rebuilds instances through the protected parcel constructor, so the text-field subtype
     * survives unparcelling.
     */
    public static final Parcelable.Creator<DhTextProperties> CREATOR = new Creator<DhTextProperties>() {
        @Override
        public DhTextProperties createFromParcel(Parcel in) {
            return new DhTextProperties(in);
        }

        @Override
        public DhTextProperties[] newArray(int size) {
            return new DhTextProperties[size];
        }
    };

    public DhTextProperties() {
        super();
    }

    protected DhTextProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}

/*
 * Ties the QuantityPicker type to the standard quantity picker view. Data, limits and answer rules
 * come from BaseQuantityPickerProperties. The class adds no fields, so its parcel layout is the
 * parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormQuantityPickerView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuantityPickerProperties extends BaseQuantityPickerProperties {

    public static final String TYPE = "QuantityPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormQuantityPickerView(activity, onAnswerPublisher);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so this subtype is not lost
     * when a parcel is read back.
     */
    public static final Parcelable.Creator<DhQuantityPickerProperties> CREATOR = new Creator<DhQuantityPickerProperties>() {
        @Override
        public DhQuantityPickerProperties createFromParcel(Parcel in) {
            return new DhQuantityPickerProperties(in);
        }

        @Override
        public DhQuantityPickerProperties[] newArray(int size) {
            return new DhQuantityPickerProperties[size];
        }
    };

    public DhQuantityPickerProperties() {
        super();
    }

    protected DhQuantityPickerProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the parent's data, which matches the constructor that reads only through
     * super(in).
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}

/*
 * Configures a date-only question. It adds no fields to BaseTimeProperties and only picks the view
 * mode, so the Parcel round trip is the inherited one.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormDateTimeView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Date properties contains date picker date time properties. {@link EntryFormDateTimeView}
 */
public class DhDateProperties extends BaseTimeProperties {
    /**
     * Type name for this question kind. DhDateTimeProperties uses "DateTimePicker" for the variant
     * that also asks for a time.
     */
    public static final String TYPE = "DatePicker";

    public static final Parcelable.Creator<DhDateProperties> CREATOR
            = new Parcelable.Creator<DhDateProperties>() {
        public DhDateProperties createFromParcel(Parcel in) {
            return new DhDateProperties(in);
        }

        public DhDateProperties[] newArray(int size) {
            return new DhDateProperties[size];
        }
    };

    public DhDateProperties() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        // 0: date-only entry mode
        return new EntryFormDateTimeView(activity, formMapProvider, 0);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * There are no fields of its own, so only the base class state is written, and the Parcel
     * constructor reads back only that.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhDateProperties(Parcel in) {
        super(in);
    }
}

/*
 * Configures a question that asks for both a date and a time. It uses the same view class as
 * DhDateProperties and differs only by passing mode 1 instead of 0.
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
 * Date time properties contains date and time picker date time properties. {@link EntryFormDateTimeView}
 */
public class DhDateTimeProperties extends BaseTimeProperties {
    public static final String TYPE = "DateTimePicker";

    /**
     * Android needs this factory to rebuild instances from a Parcel. Its two methods call the
     * Parcel constructor and allocate the array.
     */
    public static final Parcelable.Creator<DhDateTimeProperties> CREATOR
            = new Parcelable.Creator<DhDateTimeProperties>() {
        public DhDateTimeProperties createFromParcel(Parcel in) {
            return new DhDateTimeProperties(in);
        }

        public DhDateTimeProperties[] newArray(int size) {
            return new DhDateTimeProperties[size];
        }
    };

    public DhDateTimeProperties() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        // 1: date and time entry mode
        return new EntryFormDateTimeView(activity, formMapProvider, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds nothing beyond the base class state, so the protected Parcel constructor only calls
     * super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhDateTimeProperties(Parcel in) {
        super(in);
    }
}

/*
 * Declares the date-and-time question type. All configuration lives in the shared time-property
 * base, and the only difference from the date-only type is the mode value given to the input view.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsDateTimeInputProperty extends RoundsBaseRoundsTimeProperties {
    public static final String TYPE = "rounds_date_time_input";

    public RoundsDateTimeInputProperty() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> formAnswer) {
        // 1 selects date and time input
        return new RoundsTimeInputView(context, formAnswer,
            1);
    }

    /**
     * Adds no fields, so parceling uses only the base layout and the Parcel constructor mirrors it
     * with a bare super call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected RoundsDateTimeInputProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field when recreating the object from a parcel, and it delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<RoundsDateTimeInputProperty> CREATOR =
        new Parcelable.Creator<RoundsDateTimeInputProperty>() {
            @Override
            public RoundsDateTimeInputProperty createFromParcel(Parcel source) {
                return new RoundsDateTimeInputProperty(source);
            }

            @Override
            public RoundsDateTimeInputProperty[] newArray(int size) {
                return new RoundsDateTimeInputProperty[size];
            }
        };
}

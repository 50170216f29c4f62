/*
 * Declares a date-only question type. All of its configuration lives in the shared time-property
 * base, and its only difference from the date-and-time type is the mode value it passes to the
 * input view.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsDateInputProperty extends RoundsBaseRoundsTimeProperties {
    public static final String TYPE = "rounds_date_input";

    public RoundsDateInputProperty() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> formAnswer) {
        // 0 selects date-only input
        return new RoundsTimeInputView(context, formAnswer, 0);
    }

    /**
     * Writes nothing beyond the base state, so the parcel layout is exactly the base layout and
     * the Parcel constructor below must stay a plain super call to match it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected RoundsDateInputProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name when unparceling, and it rebuilds instances through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoundsDateInputProperty> CREATOR =
        new Parcelable.Creator<RoundsDateInputProperty>() {
            @Override
            public RoundsDateInputProperty createFromParcel(Parcel source) {
                return new RoundsDateInputProperty(source);
            }

            @Override
            public RoundsDateInputProperty[] newArray(int size) {
                return new RoundsDateInputProperty[size];
            }
        };
}

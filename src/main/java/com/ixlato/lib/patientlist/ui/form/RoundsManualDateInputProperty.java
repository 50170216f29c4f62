/*
 * Registers a question type under TYPE that uses the time properties and parcel format of its base
 * class and adds no state of its own. Its view is RoundsTimeInputView, built with the integer 3 as
 * its third argument. What that value selects is decided inside RoundsTimeInputView.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Rounds question type for manual date input.
 */

public class RoundsManualDateInputProperty extends RoundsBaseRoundsTimeProperties {

    public static final String TYPE = "rounds_manual_date_input";

    public static final Parcelable.Creator<RoundsManualDateInputProperty> CREATOR = new Parcelable.Creator<RoundsManualDateInputProperty>() {
        @Override
        public RoundsManualDateInputProperty createFromParcel(Parcel in) {
            return new RoundsManualDateInputProperty(in);
        }

        @Override
        public RoundsManualDateInputProperty[] newArray(int size) {
            return new RoundsManualDateInputProperty[size];
        }
    };

    public RoundsManualDateInputProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing extra is written, which matches the parcel constructor reading only base-class
        // state.
        super.writeToParcel(dest, flags);
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> subject) {
        // Each call creates a new view instance for the given activity and answer subject.
        return new RoundsTimeInputView(context, subject, 3);
    }

    protected RoundsManualDateInputProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

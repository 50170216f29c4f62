/*
 * Lets three type names share one class. Whichever name matched, getQuestionView builds the same
 * single-select view. Option data and answer rules come from DhBaseSingleSelectProperties. No
 * fields are added, so the parcel layout is the parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSingleSelectView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSingleSelectProperties extends DhBaseSingleSelectProperties {

    /**
     * Alternate type names besides TYPE; nothing in this class tells them apart.
     */
    public static final String TYPE_1 = "SingleSelectDetailPicker";
    public static final String TYPE = "SingleSelectPickerPopup";
    public static final String TYPE_2 = "SingleSelectPopup";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormSingleSelectView( activity, onAnswerPublisher);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so this subtype survives
     * unparcelling.
     */
    public static final Parcelable.Creator<DhSingleSelectProperties> CREATOR = new Creator<DhSingleSelectProperties>() {
        @Override
        public DhSingleSelectProperties createFromParcel(Parcel in) {
            return new DhSingleSelectProperties(in);
        }

        @Override
        public DhSingleSelectProperties[] newArray(int size) {
            return new DhSingleSelectProperties[size];
        }
    };

    public DhSingleSelectProperties() {
        super();
    }

    protected DhSingleSelectProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}

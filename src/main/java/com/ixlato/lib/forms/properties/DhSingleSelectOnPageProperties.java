/*
 * Maps the SingleSelectPicker type onto the on-page single-select view. Option data and answer
 * rules are inherited from DhBaseSingleSelectProperties. No fields are added, so the parcel layout
 * is exactly the parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSingleSelectOnPageView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSingleSelectOnPageProperties extends DhBaseSingleSelectProperties {

    public static final String TYPE = "SingleSelectPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormSingleSelectOnPageView( activity, onAnswerPublisher);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so the on-page subtype is kept
     * when the parcel is read back.
     */
    public static final Parcelable.Creator<DhSingleSelectOnPageProperties> CREATOR = new Creator<DhSingleSelectOnPageProperties>() {
        @Override
        public DhSingleSelectOnPageProperties createFromParcel(Parcel in) {
            return new DhSingleSelectOnPageProperties(in);
        }

        @Override
        public DhSingleSelectOnPageProperties[] newArray(int size) {
            return new DhSingleSelectOnPageProperties[size];
        }
    };

    public DhSingleSelectOnPageProperties() {
        super();
    }

    protected DhSingleSelectOnPageProperties(android.os.Parcel in) {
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

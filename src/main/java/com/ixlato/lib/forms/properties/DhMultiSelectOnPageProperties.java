/*
 * Describes a multi-select question shown on the page. All of its settings come from
 * DhBaseMultiSelectProperties; this class supplies only its type name and the on-page entry view.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMultiSelectOnPageView;

import io.reactivex.subjects.BehaviorSubject;

public class DhMultiSelectOnPageProperties extends DhBaseMultiSelectProperties {


    public static final String TYPE = "MultiSelectPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormMultiSelectOnPageView(activity, answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields are added, so only superclass data is written, and the Parcel constructor
        // likewise reads only super(in). A new field must be added to both, in the same order.
        super.writeToParcel(dest, flags);
    }

    public DhMultiSelectOnPageProperties() {
    }

    protected DhMultiSelectOnPageProperties(Parcel in) {
        super(in);
    }

    /**
     * Android reads this CREATOR field to rebuild the class from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<DhMultiSelectOnPageProperties> CREATOR = new Parcelable.Creator<DhMultiSelectOnPageProperties>() {
        @Override
        public DhMultiSelectOnPageProperties createFromParcel(Parcel source) {
            return new DhMultiSelectOnPageProperties(source);
        }

        @Override
        public DhMultiSelectOnPageProperties[] newArray(int size) {
            return new DhMultiSelectOnPageProperties[size];
        }
    };
}

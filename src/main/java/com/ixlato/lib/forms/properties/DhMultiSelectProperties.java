/*
 * Describes the multi-select question variant that builds EntryFormMultiSelectView. All of its
 * settings come from DhBaseMultiSelectProperties, and it declares two type-name constants, TYPE
 * and TYPE_1.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMultiSelectView;

import io.reactivex.subjects.BehaviorSubject;

public class DhMultiSelectProperties extends DhBaseMultiSelectProperties {

    public static final String TYPE = "MultiSelectPickerPopup";
    public static final String TYPE_1 = "MultiSelectPopup";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormMultiSelectView(activity, answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass data, matching the Parcel constructor, which reads only
        // super(in); if a field is added, both need updating together.
        super.writeToParcel(dest, flags);
    }

    public DhMultiSelectProperties() {
    }

    protected DhMultiSelectProperties(Parcel in) {
        super(in);
    }

    /**
     * Android reads this CREATOR field to rebuild the class from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<DhMultiSelectProperties> CREATOR = new Parcelable.Creator<DhMultiSelectProperties>() {
        @Override
        public DhMultiSelectProperties createFromParcel(Parcel source) {
            return new DhMultiSelectProperties(source);
        }

        @Override
        public DhMultiSelectProperties[] newArray(int size) {
            return new DhMultiSelectProperties[size];
        }
    };
}

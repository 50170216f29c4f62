/*
 * Ties the HorizontalQuantityPicker type to the horizontal quantity picker view. All data, limits
 * and answer rules come from BaseQuantityPickerProperties, since this class adds no fields and
 * only chooses the view.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHorizontalQuantityPickerView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuantityPickerHorizontalProperties extends BaseQuantityPickerProperties {

    public static final String TYPE = "HorizontalQuantityPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormHorizontalQuantityPickerView(activity, onAnswerPublisher);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so the horizontal subtype, and
     * with it its view choice, survives unparcelling.
     */
    public static final Parcelable.Creator<DhQuantityPickerHorizontalProperties> CREATOR = new Creator<DhQuantityPickerHorizontalProperties>() {
        @Override
        public DhQuantityPickerHorizontalProperties createFromParcel(Parcel in) {
            return new DhQuantityPickerHorizontalProperties(in);
        }

        @Override
        public DhQuantityPickerHorizontalProperties[] newArray(int size) {
            return new DhQuantityPickerHorizontalProperties[size];
        }
    };

    public DhQuantityPickerHorizontalProperties() {
        super();
    }

    protected DhQuantityPickerHorizontalProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the parent's data is written, which matches the constructor that reads only through
     * super(in).
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}

/*
 * Ties the Slider type to the slider view. Range data and answer rules come from
 * DhBaseSliderProperties. The class adds no fields and only picks the view, so its parcel layout
 * is the parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSliderView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSliderProperties extends DhBaseSliderProperties {

    public static final String TYPE = "Slider";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormSliderView( activity, onAnswerPublisher);
    }


    /**
     * Rebuilds instances through the protected parcel constructor, so the slider subtype is kept
     * on unparcelling.
     */
    public static final Parcelable.Creator<DhSliderProperties> CREATOR = new Creator<DhSliderProperties>() {
        @Override
        public DhSliderProperties createFromParcel(Parcel in) {
            return new DhSliderProperties(in);
        }

        @Override
        public DhSliderProperties[] newArray(int size) {
            return new DhSliderProperties[size];
        }
    };

    public DhSliderProperties() {
        super();
    }

    protected DhSliderProperties(android.os.Parcel in) {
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

/*
 * Describes a segmented-choice question. Gson fills a list of segment labels and a default
 * position stored as a string, and this class turns them into values the segmented view can use.
 * getValues never returns null, and getDefaultPosition returns -1 when no usable default is set.
 * equals, hashCode and the parcel methods each handle both fields after the parent's data, in the
 * order values then defaultPosition.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSegmentedView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhSegmentedProperties extends BaseProperties{

    public static final String TYPE = "Segmented";
    /**
     * Segment labels from the "values" key; this is null until getValues or the parcel constructor
     * sets it.
     */
    @SerializedName("values")
    @Expose
    private List<String> values;

    /**
     * Kept as raw text from the "default" key and parsed on every call to getDefaultPosition.
     */
    @SerializedName("default")
    @Expose
    private String defaultPosition;

    public List<String> getValues() {
        // Replaces a missing list with an empty one and stores it, so callers need no null check.
        // After this, equals treats the instance as having an empty list, and it no longer matches
        // an instance whose list is still null.
        if(values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    public int getDefaultPosition() {
        // For example, "2" gives 2, while "" or null gives -1. "two" throws NumberFormatException,
        // which is swallowed, so it also gives -1. Negative text such as "-3" is returned
        // unchanged.
        if(!DhUtils.isEmpty(defaultPosition)) {
            try {
                return Integer.parseInt(defaultPosition);
            } catch (NumberFormatException e) {
                 /*do nothing*/
            }
        }
        return -1;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        return new EntryFormSegmentedView( activity, onAnswerPublisher);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhSegmentedProperties)) return false;
        if (!super.equals(o)) return false;

        DhSegmentedProperties that = (DhSegmentedProperties) o;

        // Null-safe list comparison: two null lists are equal, but a null list and an empty list
        // are not.
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition) : that.defaultPosition == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null field adds 0, which matches the null handling in equals.
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<DhSegmentedProperties> CREATOR = new Creator<DhSegmentedProperties>() {
        @Override
        public DhSegmentedProperties createFromParcel(Parcel in) {
            return new DhSegmentedProperties(in);
        }

        @Override
        public DhSegmentedProperties[] newArray(int size) {
            return new DhSegmentedProperties[size];
        }
    };

    public DhSegmentedProperties() {
        super();
    }

    protected DhSegmentedProperties(android.os.Parcel in) {
        super(in);
        // Must mirror writeToParcel: parent data first, then the string list, then the default
        // text.
        this.values = in.createStringArrayList();
        this.defaultPosition = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.values);
        dest.writeString(this.defaultPosition);
    }
}

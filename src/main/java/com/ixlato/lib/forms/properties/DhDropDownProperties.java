/*
 * Configures a drop-down picker question: the list of values, an int default and the text shown
 * while nothing is chosen, read by Gson under the names in Keys. getQuestionView builds an
 * EntryFormDropDownView. writeToParcel and the Parcel constructor carry the three fields across a
 * Parcel after the base state.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormDropDownView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

public class DhDropDownProperties
        extends BaseProperties {

    public static final String TYPE = "DropdownPicker";
    @SerializedName(Keys.VALUES)
    @Expose
    private List<String> values;
    /**
     * An int, so a missing "default" key leaves it at 0.
     */
    @SerializedName(Keys.DEFAULT)
    @Expose
    private int defaultSelection;
    @SerializedName(Keys.UNSELECTED_TEXT)
    @Expose
    private String unselectedText;

    @SuppressWarnings("unused")
    public DhDropDownProperties() {
    }

    public List<String> getValues() {
        return values;
    }

    public int getDefaultSelection() {
        return defaultSelection;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        return new EntryFormDropDownView(activity, formMapProvider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values, then defaultSelection, then unselectedText. The Parcel constructor below must
     * read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.values);
        dest.writeInt(this.defaultSelection);
        dest.writeString(this.unselectedText);
    }

    protected DhDropDownProperties(Parcel in) {
        super(in);
        // createStringArrayList returns null when a null list was written, so a null values list
        // stays null after the round trip.
        this.values = in.createStringArrayList();
        this.defaultSelection = in.readInt();
        this.unselectedText = in.readString();
    }

    /**
     * Checks the base properties, then defaultSelection, then the values list element by element,
     * then the unselected text, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhDropDownProperties)) return false;
        if (!super.equals(o)) return false;

        DhDropDownProperties that = (DhDropDownProperties) o;

        if (defaultSelection != that.defaultSelection) return false;
        if (values != null ? !values.equals(that.values) : that.values != null)
            return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText) : that.unselectedText == null;

    }

    /**
     * Uses the same fields as equals, so equal instances produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + defaultSelection;
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<DhDropDownProperties> CREATOR = new Parcelable.Creator<DhDropDownProperties>() {
        @Override
        public DhDropDownProperties createFromParcel(Parcel in) {
            return new DhDropDownProperties(in);
        }

        @Override
        public DhDropDownProperties[] newArray(int size) {
            return new DhDropDownProperties[size];
        }
    };

    /**
     * JSON names for the fields. Here "default" maps to an int.
     */
    public static final class Keys {
        public static final String DEFAULT = "default";
        public static final String UNSELECTED_TEXT = "unselected_text";
        public static final String VALUES = "values";
    }
}

/*
 * Describes a yes/no question with a label for the on state, a label for the off state and an int
 * default, read by Gson under the names in Keys. getQuestionView builds an EntryFormBooleanView
 * for it. CREATOR and the Parcel constructor rebuild an instance from the fields that
 * writeToParcel wrote.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormBooleanView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DhBooleanProperties extends BaseProperties {
    public static final String TYPE = "Boolean";
    /**
     * Integer codes for the two states, matching the int type of defaultValue.
     */
    public static final int CHECKED = 1;
    public static final int UNCHECKED = 0;
    public static final Parcelable.Creator<DhBooleanProperties> CREATOR = new Parcelable.Creator<DhBooleanProperties>() {
        @Override
        public DhBooleanProperties createFromParcel(Parcel in) {
            return new DhBooleanProperties(in);
        }

        @Override
        public DhBooleanProperties[] newArray(int size) {
            return new DhBooleanProperties[size];
        }
    };

    @SerializedName(Keys.ON_TEXT)
    @Expose
    private String onText;

    @SerializedName(Keys.OFF_TEXT)
    @Expose
    private String offText;

    /**
     * When the key is missing from the JSON, the field keeps Java's default 0, the same value as
     * UNCHECKED.
     */
    @SerializedName(Keys.DEFAULT_VALUE)
    @Expose
    private int defaultValue;

    @SuppressWarnings("unused")
    public DhBooleanProperties() {
    }

    @SuppressWarnings("unused")
    public String getOnText() {
        return onText;
    }

    @SuppressWarnings("unused")
    public String getOffText() {
        return offText;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        return new EntryFormBooleanView(activity, formMapProvider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first, then onText, offText and defaultValue. The Parcel constructor
     * reads them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onText);
        dest.writeString(this.offText);
        dest.writeInt(this.defaultValue);
    }

    /**
     * Compares the base properties first, then the int default, then the two labels, with two
     * nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBooleanProperties)) return false;
        if (!super.equals(o)) return false;

        DhBooleanProperties that = (DhBooleanProperties) o;

        if (defaultValue != that.defaultValue) return false;
        if (onText != null ? !onText.equals(that.onText) : that.onText != null)
            return false;
        return offText != null ? offText.equals(that.offText) : that.offText == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onText != null ? onText.hashCode() : 0);
        result = 31 * result + (offText != null ? offText.hashCode() : 0);
        result = 31 * result + defaultValue;
        return result;
    }

    protected DhBooleanProperties(Parcel in) {
        super(in);
        this.onText = in.readString();
        this.offText = in.readString();
        this.defaultValue = in.readInt();
    }

    /**
     * JSON names for the fields. Here "default" maps to an int, unlike the string default in
     * DhBaseSliderProperties.
     */
    public static final class Keys {
        public static final String ON_TEXT = "on_text";
        public static final String OFF_TEXT = "off_text";
        public static final String DEFAULT_VALUE = "default";
    }
}

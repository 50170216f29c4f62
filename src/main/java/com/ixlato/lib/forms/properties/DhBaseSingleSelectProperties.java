/*
 * Holds the settings of a form question that lets one value be picked from a list, each value with
 * an optional description. It also holds a default position and a text for when nothing is picked.
 * Gson fills the fields from JSON, where the default position arrives as a string under "default",
 * and the object is Parcelable.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class DhBaseSingleSelectProperties extends BaseProperties {

    @SerializedName("descriptions")
    @Expose
    private List<String> descriptions;
    @SerializedName("values")
    @Expose
    private List<String> values;

    @SerializedName("default")
    @Expose
    private String defaultPosition;

    @SerializedName("unselected_text")
    @Expose
    private String unselectedText;

    /**
     * Checks the superclass state, then values, the default position string, unselectedText and
     * descriptions. hashCode below uses the same four fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DhBaseSingleSelectProperties)) return false;
        if (!super.equals(obj)) return false;

        DhBaseSingleSelectProperties that = (DhBaseSingleSelectProperties) obj;

        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        if (defaultPosition != null ? !defaultPosition.equals(that.defaultPosition) : that.defaultPosition != null)
            return false;
        if (unselectedText != null ? !unselectedText.equals(that.unselectedText) : that.unselectedText != null)
            return false;
        return descriptions != null ? descriptions.equals(that.descriptions) : that.descriptions == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        result = 31 * result + (descriptions != null ? descriptions.hashCode() : 0);
        return result;
    }

    public DhBaseSingleSelectProperties() {
    }

    public List<String> getDescriptions() {
        return this.descriptions;
    }

    /**
     * Creates and keeps an empty list when none was set, so callers get a list they can use
     * directly.
     */
    public List<String> getValues() {
        if (this.values == null) {
            this.values = new ArrayList<>();
        }
        return this.values;
    }

    /**
     * Turns the stored string into an index: "2" gives 2, while an empty string or text such as
     * "x" gives -1, so callers can treat -1 as no default.
     */
    public int getDefaultPosition() {
        if (!DhUtils.isEmpty(this.defaultPosition)) {
            try {
                return Integer.parseInt(this.defaultPosition);
            } catch (NumberFormatException nfe) {
                return -1;
            }
        } else return -1;

    }

    public String getUnselectedText() {
        return this.unselectedText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes values, the default position, unselectedText and descriptions after the
        // superclass fields. The Parcel constructor must read them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.values);
        dest.writeString(this.defaultPosition);
        dest.writeString(this.unselectedText);
        dest.writeStringList(this.descriptions);
    }

    protected DhBaseSingleSelectProperties(Parcel in) {
        super(in);
        this.values = in.createStringArrayList();
        this.defaultPosition = in.readString();
        this.unselectedText = in.readString();
        this.descriptions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Configures a segmented-control question with a list of selection values and a default index
 * stored as a string. The view is a MaterialSegmentedView on the shared answer subject. getValues
 * replaces a null list with an empty one on first call, so callers get a list even when the JSON
 * omitted it. equals and hashCode extend the base class versions with these two fields, and
 * parceling writes them after the base fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSegmentedView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MaterialSegmentedProperty extends BaseProperties {

    public static final String TYPE = "material_segmented";

    @Expose
    @SerializedName("default")
    private String defaultPosition;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    public MaterialSegmentedProperty() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialSegmentedView(context, questionAnswerSource);
    }

    /**
     * Two instances are equal only when the base fields, values and defaultPosition all match,
     * with null equal to null.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (!(o instanceof MaterialSegmentedProperty)) return false;

        if (!super.equals(o)) return false;

        MaterialSegmentedProperty that = (MaterialSegmentedProperty) o;

        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return defaultPosition != null ? defaultPosition.equals(
            that.defaultPosition) : that.defaultPosition == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the base hash with the same two fields that equals compares, so equal objects
        // hash alike; null fields contribute 0.
        result = (result * 31) + (values != null ? values.hashCode() : 0);
        result = (result * 31) + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }

    /**
     * Parses the default index, and an empty or non-numeric string yields -1. Unlike the
     * drop-down, no hint offset is applied, so "1" gives 1.
     */
    public int getDefaultPosition() {
        if (!DhUtils.isEmpty(defaultPosition)) {
            try {
                return Integer.parseInt(defaultPosition);
            }
            catch (NumberFormatException ignored) {
            }
        }

        return -1;
    }

    public List<SelectionValue> getValues() {
        if (values == null) {
            values = new ArrayList<>();
        }

        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Values go before defaultPosition, and the parcel constructor reads them in that order.
        dest.writeTypedList(values);
        dest.writeString(this.defaultPosition);
    }

    protected MaterialSegmentedProperty(Parcel in) {
        super(in);
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
        this.defaultPosition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaterialSegmentedProperty> CREATOR = new Parcelable.Creator<MaterialSegmentedProperty>() {
        @Override
        public MaterialSegmentedProperty createFromParcel(Parcel in) {return new MaterialSegmentedProperty(in);}

        @Override
        public MaterialSegmentedProperty[] newArray(int size) {return new MaterialSegmentedProperty[size];}
    };
}

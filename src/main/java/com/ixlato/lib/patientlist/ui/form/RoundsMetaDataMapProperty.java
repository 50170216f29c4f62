/*
 * The placeholder and map are read from JSON under the Keys names. In parcels, the map is written
 * as its JSON text and parsed back into a JsonObject, with a null map coming back as null.
 * getMappedValue returns the string form of one map entry. Like the label type, it reports itself
 * answered and supplies an empty answer map, and its view is RoundsMetaDataMapView.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Special question type which holds a placeholder and a JSON map of values
 * that can be looked up by key. It adds nothing to the form's answers.
 */
public class RoundsMetaDataMapProperty extends RoundsBaseRoundsProperties {

    public static final String TYPE = "rounds_meta_data_map";

    public static final Parcelable.Creator<RoundsMetaDataMapProperty> CREATOR = new Parcelable.Creator<RoundsMetaDataMapProperty>() {
        @Override
        public RoundsMetaDataMapProperty createFromParcel(Parcel in) {
            return new RoundsMetaDataMapProperty(in);
        }

        @Override
        public RoundsMetaDataMapProperty[] newArray(int size) {
            return new RoundsMetaDataMapProperty[size];
        }
    };

    @SerializedName ( Keys.PLACEHOLDER)
    @Expose
    private String placeholder;

    @SerializedName ( Keys.MAP)
    @Expose
    private JsonObject map;

    public RoundsMetaDataMapProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(placeholder);
        // JsonObject's toString yields its JSON text, which is what gets parcelled.
        JsonElement jsonMap = map;
        // A null map is written as a null string, which the parcel constructor maps back to a null
        // map.
        dest.writeString(jsonMap == null ? null : jsonMap.toString());
    }

    protected RoundsMetaDataMapProperty(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes: base state, placeholder, then map JSON.
        placeholder = in.readString();
        String json = in.readString();
        // For example, the written text {"a":"b"} is parsed back into a JsonObject holding a→b; a
        // null or empty string leaves map null.
        map = DhUtils.isEmpty(json) ? null : new JsonParser().parse(json).getAsJsonObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundsMetaDataMapProperty)) return false;
        if (!super.equals(o)) return false;

        RoundsMetaDataMapProperty that = (RoundsMetaDataMapProperty) o;

        // The placeholder is compared null-safely; JsonObject equality compares members, so maps
        // with the same entries are equal.
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null) return false;
        return map != null ? map.equals(that.map) : that.map == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (map != null ? map.hashCode() : 0);
        return result;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> subject) {
        return new RoundsMetaDataMapView(context, subject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        // we don't care about the question being answered,
        // we don't need anything in the answer set
        return DhFormsImmutableMap.EMPTY;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return true;
    }

    public String getMappedValue(String key) {
        // For example, a map {"bed":"12"} with key "bed" returns "12". A missing key or a null map
        // returns null. Values should be JSON primitives, because getAsString throws on a nested
        // object.
        return map != null && map.get(key) != null ? map.get(key).getAsString() : null;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * JSON key names used by the annotations on placeholder and map.
     */
    public interface Keys {

        String PLACEHOLDER = "placeholder";
        String MAP = "map";
    }
}

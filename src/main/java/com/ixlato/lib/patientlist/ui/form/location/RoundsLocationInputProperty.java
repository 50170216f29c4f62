/*
 * Describes a location-picker question: it holds the placeholder text, builds the matching
 * RoundsLocationInputView, and converts DhLocation values to and from the JSON string stored as
 * the answer. The placeholder is its only own field in equality, hashing and parcelling, each
 * layered on the superclass. The parcel constructor must read fields in the order writeToParcel
 * writes them. JSON conversion uses a Gson instance created on first use that handles only @Expose
 * fields.
 */
package com.ixlato.lib.patientlist.ui.form.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

@SuppressWarnings("WeakerAccess")
public class RoundsLocationInputProperty extends RoundsBaseRoundsProperties {

    public interface Keys {

        String PLACEHOLDER = "placeholder";
    }

    /**
     * Type identifier string for this kind of question.
     */
    public static final String TYPE = "rounds_location_spinner";

    @SerializedName(Keys.PLACEHOLDER)
    @Expose
    private String placeholder;

    //
    // Gson used for json to location conversion and vice versa
    //
    private Gson gson;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses. The superclass fields must match before the
        // placeholders are compared null-safely.
        if (!(o instanceof RoundsLocationInputProperty)) return false;
        if (!super.equals(o)) return false;

        RoundsLocationInputProperty that = (RoundsLocationInputProperty) o;

        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;
    }

    /**
     * Gets placeholder.
     *
     * @return the placeholder
     */
    public String getPlaceholder() {

        return placeholder;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {

        return new RoundsLocationInputView(activity, answers);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the placeholder hash into the superclass hash with the usual 31 multiplier, using
        // 0 for null, so objects that are equal under equals hash alike.
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    private Gson getGson() {

        if (gson == null) {

            //
            // Init gson
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only fields marked @Expose on DhLocation are read or written.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }

        return gson;
    }

    //
    // GSON STUFF
    //
    public DhLocation jsonToLocation(String json) {

        // An empty or missing answer means no location was chosen, so null is returned without
        // parsing. Malformed non-empty JSON makes Gson throw.
        if (DhUtils.isEmpty(json)) {

            //
            // No json
            //
            return null;
        }

        return getGson().fromJson(json, DhLocation.class);
    }

    public String locationToJson(DhLocation location) {

        // null and DhLocation.DEFAULT (what the view emits when the hint is picked) both become
        // the empty string. jsonToLocation maps that back to null, so a cleared answer round-trips
        // as no location.
        if (location == null || location.equals(DhLocation.DEFAULT)) {

            //
            // Default value is an empty string
            //
            return "";
        }

        return getGson().toJson(location);
    }

    /**
     * Writes values to the Parcel that is shared when a Parcelable needs to be broadcasted or passed around
     *
     * @param dest  the destination Parcel to write to
     * @param flags the flags for how the Parcelable must be converted
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        // Written after the superclass fields; the Parcel constructor reads it back at the same
        // position.
        dest.writeString(placeholder);
    }

    protected RoundsLocationInputProperty(Parcel in) {

        super(in);
        placeholder = in.readString();
    }

    public RoundsLocationInputProperty() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RoundsLocationInputProperty> CREATOR = new Parcelable.Creator<RoundsLocationInputProperty>() {

        @Override
        public RoundsLocationInputProperty createFromParcel(Parcel in) {

            return new RoundsLocationInputProperty(in);
        }

        @Override
        public RoundsLocationInputProperty[] newArray(int size) {

            return new RoundsLocationInputProperty[size];
        }
    };
}

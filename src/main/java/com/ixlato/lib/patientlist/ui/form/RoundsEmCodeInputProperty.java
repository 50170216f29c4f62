/*
 * Defines a question whose answer is a DhEmCode stored as JSON. emCodeToJson wraps one picked code
 * in a single-element list, and jsonToEmCodes reads back the first element. A Gson created on
 * first use, limited to fields marked with Expose, does both conversions, and a second pair of
 * helpers quotes and unquotes plain strings. Required questions count as answered only when the
 * stored value decodes to a code, and the placeholder is the only extra setting parceled.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhEmCode;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RoundsEmCodeInputProperty extends RoundsBaseRoundsProperties {
    public static final String TYPE = "rounds_em_code";

    /**
     * The TypeToken keeps the generic element type, so Gson builds DhEmCode objects rather than
     * generic maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<DhEmCode>>() {}.getType();

    @com.google.gson.annotations.Expose
    @SerializedName("placeholder")
    private String placeholder;

    private Gson gson;

    /**
     * Built once per instance on first use and limited to fields marked with Expose. The instance
     * is not parceled or compared.
     */
    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();

            gson = gsonBuilder.create();
        }
        return gson;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> formAnswer) {
        return new RoundsEmCodeInputView(context, formAnswer);
    }

    /**
     * EXPECT TO BE SAVED AS A JSON STRING
     */
    public String stringToJson(String instance) {
        // The casts pin the toJson(Object, Type) overload. The result is a quoted JSON string,
        // e.g. abc becomes "abc" with its quotes included.
        return getGson().toJson((Object) instance, (Type) String.class);
    }

    public String jsonToString(String json) {
        // Reverses stringToJson; null or empty input gives null.
        String instance = getGson().fromJson(json, String.class);
        return instance == null ? null : instance;
    }

    /** Saves the picked code the way the server sends it back: a JSON list of codes. */
    public String emCodeToJson(DhEmCode emCode) {
        // A null code gives null rather than JSON text.
        return emCode == null ? null : getGson().toJson(java.util.Collections.singletonList(emCode), LIST_TYPE);
    }

    public DhEmCode jsonToEmCodes(String json) {
        try {
            // A null, empty or empty-list value, or malformed JSON, ends in an exception caught
            // below, so the method returns null. Any list elements after the first are ignored.
            List<DhEmCode> emCodeList = getGson().fromJson(json, LIST_TYPE);
            return emCodeList.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // The base answered check comes first, and only required questions go on to decoding.
        boolean answered = super.isAnswered(question);

        // A required question must hold an answer that decodes to a code.
        if (answered && question.isRequired()) {
            return jsonToEmCodes(getAnswer(getKey())) != null;
        }

        return answered;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundsEmCodeInputProperty)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RoundsEmCodeInputProperty that = (RoundsEmCodeInputProperty) o;

        return placeholder != null ? placeholder.equals(that.placeholder)
            : that.placeholder == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The placeholder follows the base state, in the same position the Parcel constructor
        // reads it from.
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
    }

    protected RoundsEmCodeInputProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoundsEmCodeInputProperty> CREATOR =
        new Parcelable.Creator<RoundsEmCodeInputProperty>() {
            @Override
            public RoundsEmCodeInputProperty createFromParcel(Parcel source) {
                return new RoundsEmCodeInputProperty(source);
            }

            @Override
            public RoundsEmCodeInputProperty[] newArray(int size) {
                return new RoundsEmCodeInputProperty[size];
            }
        };

    @Override
    public String toString() {
        return "RoundsEmCodeInputProperty{" +
            "placeholder='" + placeholder + '\'' +
            "} " + super.toString();
    }
}

/*
 * Describes the "rounds_procedures" question, whose answer is a JSON array of DhProcedure objects.
 * getQuestionView creates RoundsProceduresInputView, which converts answers with jsonToProcedures
 * and proceduresToJson. These use a lazily built Gson limited to @Expose fields, with LIST_TYPE
 * keeping the element type. An empty answer reads as an empty list, and an empty selection is
 * written as null rather than "[]". The placeholder travels through the Parcel after the base
 * fields and takes part in equals and hashCode.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class RoundsProceduresInputProperty
        extends RoundsBaseRoundsProperties {

    /**
     * The TypeToken keeps the generic List<DhProcedure> type; a raw List would make Gson build
     * maps instead of DhProcedure elements.
     */
    private static final Type LIST_TYPE = new TypeToken<List<DhProcedure>>() {
    }.getType();

    public static final String TYPE = "rounds_procedures";

    public static final Parcelable.Creator<RoundsProceduresInputProperty> CREATOR = new Parcelable.Creator<RoundsProceduresInputProperty>() {
        @Override
        public RoundsProceduresInputProperty createFromParcel(Parcel source) {
            return new RoundsProceduresInputProperty(source);
        }

        @Override
        public RoundsProceduresInputProperty[] newArray(int size) {
            return new RoundsProceduresInputProperty[size];
        }
    };

    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    /**
     * This field is not written to the Parcel, so after unparcelling it is null until getGson
     * rebuilds it.
     */
    private Gson gson;

    /**
     * Reads the base fields first and then the placeholder, the same order writeToParcel writes
     * them.
     */
    protected RoundsProceduresInputProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
    }

    private Gson getGson() {
        if (gson == null) {
            final GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            gson = builder.create();
        }

        return gson;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new RoundsProceduresInputView(context, answerSubject);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Null, "" and "[]" all return the shared immutable Collections.emptyList() without calling
     * Gson, so callers that need to add items must copy the list. Any other text is parsed, and
     * malformed JSON makes Gson throw.
     */
    public List<DhProcedure> jsonToProcedures(String json) {
        if (DhUtils.isEmpty(json) || DhUtils.equals(json, "[]")) {
            return Collections.emptyList();
        } else {
            final Gson gson = getGson();
            return gson.fromJson(json, LIST_TYPE);
        }
    }

    /**
     * Example: a null or empty list returns null, so no "[]" is ever stored; a list of two
     * procedures becomes a two-element JSON array.
     */
    public String proceduresToJson(List<DhProcedure> procedures) {
        if (DhUtils.isEmpty(procedures)) {
            return null;
        } else {
            final Gson gson = getGson();
            return gson.toJson(procedures, LIST_TYPE);
        }
    }

    /**
     * Adds the placeholder to the base equality; the cached Gson is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundsProceduresInputProperty)) return false;
        if (!super.equals(o)) return false;

        RoundsProceduresInputProperty that = (RoundsProceduresInputProperty) o;

        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    /**
     * The write order must match the Parcel constructor, which reads the placeholder after the
     * base fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

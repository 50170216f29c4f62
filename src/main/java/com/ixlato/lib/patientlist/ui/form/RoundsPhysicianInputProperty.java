/*
 * Describes the "rounds_physician" question, whose answer is one physician stored as a JSON
 * string. getQuestionView creates RoundsPhysicianInputView, which calls jsonToPhysician and
 * physicianToJson here to read and write that answer. Both go through one lazily built Gson that
 * handles only @Expose fields. isAnswered is made stricter for required questions: the stored JSON
 * must decode to a physician with a non-empty id. The placeholder is written to the Parcel after
 * the base fields and takes part in equals and hashCode.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsPhysicianInputProperty extends RoundsBaseRoundsProperties {

    public static final String TYPE = "rounds_physician";

    public static final Parcelable.Creator<RoundsPhysicianInputProperty> CREATOR = new Parcelable.Creator<RoundsPhysicianInputProperty>() {
        @Override
        public RoundsPhysicianInputProperty createFromParcel(Parcel source) {
            return new RoundsPhysicianInputProperty(source);
        }

        @Override
        public RoundsPhysicianInputProperty[] newArray(int size) {
            return new RoundsPhysicianInputProperty[size];
        }
    };

    /**
     * Read from JSON under "placeholder"; the view uses it as the label hint.
     */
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
    protected RoundsPhysicianInputProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
    }

    private Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            gson = builder.create();
        }

        return gson;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new RoundsPhysicianInputView(context, answerSubject);
    }

    /**
     * Example: a required question whose stored JSON has an empty id returns false even when the
     * base check says answered. A question that is not required keeps the base result unchanged.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        final boolean answered = super.isAnswered(question);
        if (answered && question.isRequired()) {
            final String key = getKey();

            //then we need to ensure that the answer has a valid physician (has a physician id)
            final String answer = getAnswer(key);
            final DhPhysician physician = jsonToPhysician(answer);
            return physician != null && !DhUtils.isEmpty(physician.getId());
        }

        return answered;
    }

    /**
     * Gson returns null for null or empty input, so a missing answer gives null here; malformed
     * JSON makes Gson throw instead.
     */
    public DhPhysician jsonToPhysician(String json) {
        final DhPhysician physician = getGson().fromJson(json, DhPhysician.class);
        if (physician == null) {
            return null;
        } else {
            return physician;
        }
    }

    /**
     * A null physician is written by Gson as the text "null", which jsonToPhysician reads back as
     * null.
     */
    public String physicianToJson(DhPhysician physician) {
        final Gson gson = getGson();
        return gson.toJson(physician, DhPhysician.class);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Adds the placeholder to the base equality; the cached Gson is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundsPhysicianInputProperty)) return false;
        if (!super.equals(o)) return false;

        RoundsPhysicianInputProperty that = (RoundsPhysicianInputProperty) o;

        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoundsPhysicianInputProperty{" +
                "placeholder='" + placeholder + '\'' +
                "} " + super.toString();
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

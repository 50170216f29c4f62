/*
 * Defines a display-only question that shows a physician's name. The raw answer is physician JSON,
 * decoded by a Gson built on first use and limited to fields marked with Expose, then rendered as
 * the configured prefix followed by the full name. It contributes no answers and always reports
 * itself answered. Placeholder and prefix come from JSON and are carried in parcels after the base
 * state.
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

public class RoundsEnteredByProperty extends RoundsBaseRoundsProperties {
    public static final String TYPE = "rounds_meta_entered_by";


    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    private String placeholder;
    /**
     * Concatenated directly before the name, so any separator has to be part of the prefix itself.
     */
    @Expose
    @SerializedName(Keys.PREFIX)
    private String prefix;

    /**
     * Converter cached on first use. It is not parceled, compared or hashed.
     */
    private Gson gson;

    public RoundsEnteredByProperty() {
    }

    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }

        return gson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundsEnteredByProperty)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RoundsEnteredByProperty that = (RoundsEnteredByProperty) o;

        if (placeholder != null ? !placeholder.equals(that.placeholder)
            : that.placeholder != null) {
            return false;
        }
        return prefix != null ? prefix.equals(that.prefix) : that.prefix == null;

    }

    /**
     * Empty input gives "" without decoding. Malformed JSON throws from fromJson, which this
     * method does not catch.
     */
    public String getEnteredByFromJson(String json) {
        if (!DhUtils.isEmpty(json)) {
            Gson gson = getGson();
            DhPhysician enteredBy = gson.fromJson(json, DhPhysician.class);
            String name = enteredBy.getFullName();
            // For example, prefix "Entered by " with full name "X Y" produces "Entered by X Y",
            // while an empty name gives "" with no prefix.
            return DhUtils.isEmpty(name) ? "" : prefix + name;
        }

        return "";
    }

    /**
     * Returns the empty map so the displayed name is never submitted as an answer.
     */
    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        return DhFormsImmutableMap.EMPTY;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Returns true so this question is never reported as unanswered.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return true;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> formAnswer) {
        return new RoundsEnteredByView(context, formAnswer);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (prefix != null ? prefix.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is placeholder then prefix, matching the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
        dest.writeString(this.prefix);
    }

    protected RoundsEnteredByProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
        this.prefix = in.readString();
    }

    public static final Parcelable.Creator<RoundsEnteredByProperty> CREATOR =
        new Parcelable.Creator<RoundsEnteredByProperty>() {
            @Override
            public RoundsEnteredByProperty createFromParcel(Parcel source) {
                return new RoundsEnteredByProperty(source);
            }

            @Override
            public RoundsEnteredByProperty[] newArray(int size) {
                return new RoundsEnteredByProperty[size];
            }
        };

    /**
     * JSON names bound through SerializedName; changing one changes which key fills the field.
     */
    public static interface Keys {
        public final static String PLACEHOLDER = "placeholder";
        public final static String PREFIX = "prefix";
    }
}

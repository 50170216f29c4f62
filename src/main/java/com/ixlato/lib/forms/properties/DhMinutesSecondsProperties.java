/*
 * Describes a minutes-and-seconds question. Gson fills the hint text, getQuestionView builds the
 * matching entry view on the shared answers subject, and getPrettyAnswer renders a stored
 * whole-number answer through MinutesSecondsHelper. hintText is the only field added to
 * BaseProperties, and equals, hashCode and the Parcel pair each extend the superclass handling
 * with it.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMinutesSecondsView;
import com.ixlato.lib.forms.views.MinutesSecondsHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DhMinutesSecondsProperties extends BaseProperties {

    public static final String TYPE = "MinutesSecondsEntry";

    @SerializedName(Keys.HINT_TEXT)
    @Expose
    private String hintText;

    public String getHintText() {
        return hintText;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormMinutesSecondsView(activity, answers);
    }

    @Override
    public String getPrettyAnswer(Context context, String str, Map<String, String> map) {
        try {
            String prettyAnswer = super.getPrettyAnswer(context, str, map);
            // Long.parseLong throws NumberFormatException on null, empty or non-integer text such
            // as "90s", and the catch maps that to an empty string; other exception types still
            // propagate.
            long parseLong = Long.parseLong(prettyAnswer);
            // The parsed value feeds both getMins and getSeconds, and getFormattedTime uses the
            // context to build the text.
            return MinutesSecondsHelper.getFormattedTime(context, MinutesSecondsHelper.getMins(parseLong), MinutesSecondsHelper.getSeconds(parseLong));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Public, so other code can use the JSON key. As a static final String literal it is a
     * compile-time constant, which the SerializedName annotation requires.
     */
    public static final class Keys {
        public static final String HINT_TEXT = "hint_text";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhMinutesSecondsProperties)) return false;
        if (!super.equals(o)) return false;

        DhMinutesSecondsProperties that = (DhMinutesSecondsProperties) o;

        return hintText != null ? hintText.equals(that.hintText) : that.hintText == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hintText follows the superclass data, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hintText);
    }

    public DhMinutesSecondsProperties() {
    }

    protected DhMinutesSecondsProperties(Parcel in) {
        super(in);
        this.hintText = in.readString();
    }

    public static final Parcelable.Creator<DhMinutesSecondsProperties> CREATOR = new Parcelable.Creator<DhMinutesSecondsProperties>() {
        @Override
        public DhMinutesSecondsProperties createFromParcel(Parcel source) {
            return new DhMinutesSecondsProperties(source);
        }

        @Override
        public DhMinutesSecondsProperties[] newArray(int size) {
            return new DhMinutesSecondsProperties[size];
        }
    };
}

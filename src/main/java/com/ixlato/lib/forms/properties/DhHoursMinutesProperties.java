/*
 * Describes a form question that takes an hours-and-minutes answer. Gson fills the three text
 * fields, getQuestionView builds the matching entry view on the shared answers subject, and
 * getPrettyAnswer turns a stored whole-number answer into display text. equals, hashCode and the
 * Parcel methods each handle the same three fields after delegating to BaseProperties, so a new
 * field has to be added to all four. The Parcel write and read orders must also stay identical.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHoursMinutesView;
import com.ixlato.lib.forms.views.HourMinutesHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DhHoursMinutesProperties extends BaseProperties {

    public static final String TYPE = "HoursMinutesEntry";

    @SerializedName("placeholder")
    @Expose
    private String placeholder;
    @SerializedName("hint_text")
    @Expose
    private String hintText;
    @SerializedName("unselected_text")
    @Expose
    private String unselectedText;

    /**
     * Returns the first of hintText and unselectedText that DhUtils.isEmpty does not reject, or
     * else placeholder unchecked, so the result may be null or empty; for example, hintText ""
     * with unselectedText "Select" gives "Select".
     */
    public String getHintText() {
        if (!DhUtils.isEmpty(hintText)) {
            return hintText;
        } else if (!DhUtils.isEmpty(unselectedText)) {
            return unselectedText;
        } else {
            return placeholder;
        }
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormHoursMinutesView(activity, answers);
    }

    @Override
    public String getPrettyAnswer(Context context, String str, Map<String, String> map) {
        try {
            String prettyAnswer = super.getPrettyAnswer(context, str, map);
            // Long.parseLong throws NumberFormatException for null, empty or non-integer text such
            // as "1.5", and the catch turns each such case into an empty string instead of a
            // crash.
            long parseLong = Long.parseLong(prettyAnswer);
            // The same parsed value goes to both getHours and getMins, and printTime formats the
            // two parts using the context.
            return HourMinutesHelper.printTime(context, HourMinutesHelper.getHours(parseLong), HourMinutesHelper.getMins(parseLong));
        } catch (NumberFormatException unused) {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhHoursMinutesProperties)) return false;
        if (!super.equals(o)) return false;

        DhHoursMinutesProperties that = (DhHoursMinutesProperties) o;

        if (hintText != null ? !hintText.equals(that.hintText) : that.hintText != null)
            return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText) : that.unselectedText == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, and the Parcel constructor reads super(in) first too. The
        // three strings follow in hintText, placeholder, unselectedText order, because a Parcel is
        // read by position, not by name.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hintText);
        dest.writeString(this.placeholder);
        dest.writeString(this.unselectedText);
    }

    public DhHoursMinutesProperties() {
    }

    protected DhHoursMinutesProperties(Parcel in) {
        super(in);
        this.hintText = in.readString();
        this.placeholder = in.readString();
        this.unselectedText = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DhHoursMinutesProperties> CREATOR = new Parcelable.Creator<DhHoursMinutesProperties>() {
        @Override
        public DhHoursMinutesProperties createFromParcel(Parcel source) {
            return new DhHoursMinutesProperties(source);
        }

        @Override
        public DhHoursMinutesProperties[] newArray(int size) {
            return new DhHoursMinutesProperties[size];
        }
    };
}

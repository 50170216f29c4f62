/*
 * Describes a display-only question that shows a date read from another form answer, formatted
 * with a configured pattern. Its three string settings come from JSON through Gson annotations and
 * travel in parcels after the base state. It contributes no answers and always reports itself
 * answered, so it never blocks a form. The view passes the raw answer stored under dateKey to
 * formatDate, shows the result, and uses placeholder as the hint.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RoundsDateMetaDataProperty extends RoundsBaseRoundsProperties {
    public static final String TYPE = "rounds_meta_data_date";

    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    private String placeholder;
    /**
     * Pattern handed to SimpleDateFormat. A null or invalid pattern makes construction throw
     * inside formatDate's try block, so formatDate then returns null.
     */
    @Expose
    @SerializedName(Keys.DATE_FORMAT)
    private String dateFormat;
    /**
     * Key of the form answer whose value is read as a timestamp in seconds.
     */
    @Expose
    @SerializedName(Keys.DATE_KEY)
    private String dateKey;

    /**
     * Formatter cached on first use. It is not parceled, compared or hashed, so a copy rebuilt
     * from a parcel creates its own.
     */
    private SimpleDateFormat simpleDateFormat;

    public RoundsDateMetaDataProperty() {
    }

    /**
     * The locale is captured when the formatter is first built, so a later change of the default
     * locale does not reach an existing instance.
     */
    private SimpleDateFormat getSimpleDateFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        }
        return simpleDateFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundsDateMetaDataProperty)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RoundsDateMetaDataProperty that = (RoundsDateMetaDataProperty) o;

        if (placeholder != null ? !placeholder.equals(that.placeholder)
            : that.placeholder != null) {
            return false;
        }
        if (dateFormat != null ? !dateFormat.equals(that.dateFormat) : that.dateFormat != null) {
            return false;
        }
        return dateKey != null ? dateKey.equals(that.dateKey) : that.dateKey == null;

    }

    /**
     * Takes seconds as text and multiplies by 1000 to get milliseconds, e.g. "1700000000" becomes
     * 1700000000000. Empty input, non-numeric text and any exception from building or using the
     * formatter all give null.
     */
    public String formatDate(String timestamp) {
        if (!DhUtils.isEmpty(timestamp)) {
            try {
                long ts = Long.parseLong(timestamp);
                return DhPatientListUtils.formatDate(getSimpleDateFormat(), ts * 1000);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Returns the empty map so this displayed value is never submitted as an answer of its own.
     */
    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        return DhFormsImmutableMap.EMPTY;
    }

    public String getDateKey() {
        return dateKey;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return true;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> formAnswer) {
        return new RoundsDateMetaDataView(context, formAnswer);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (dateFormat != null ? dateFormat.hashCode() : 0);
        result = 31 * result + (dateKey != null ? dateKey.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: placeholder, dateFormat, dateKey.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
        dest.writeString(this.dateFormat);
        dest.writeString(this.dateKey);
    }

    protected RoundsDateMetaDataProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
        this.dateFormat = in.readString();
        this.dateKey = in.readString();
    }

    public static final Parcelable.Creator<RoundsDateMetaDataProperty> CREATOR =
        new Parcelable.Creator<RoundsDateMetaDataProperty>() {
            @Override
            public RoundsDateMetaDataProperty createFromParcel(Parcel source) {
                return new RoundsDateMetaDataProperty(source);
            }

            @Override
            public RoundsDateMetaDataProperty[] newArray(int size) {
                return new RoundsDateMetaDataProperty[size];
            }
        };

    /**
     * JSON names bound to the fields through SerializedName; changing one changes which JSON key
     * fills the field.
     */
    public static interface Keys {
        public static final String PLACEHOLDER = "placeholder";
        public static final String DATE_FORMAT = "date_format";
        public static final String DATE_KEY = "date_key";
    }
}

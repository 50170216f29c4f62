/*
 * Describes a form question that shows a value from the answers map, naming the answer key that
 * holds a timestamp and a placeholder hint; Gson fills the fields from JSON, or the Parcel
 * constructor restores them. getQuestionView builds a RoundsYearsAgoMetaDataView, which reads both
 * values through the getters. The question contributes nothing to the form: provideAnswersToForm
 * returns the empty map and isAnswered is always true. Parceling writes the superclass fields
 * first, then dateKey and placeholder, and the Parcel constructor reads them back in that same
 * order.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoundsYearsAgoMetaDataProperty extends RoundsBaseRoundsProperties {
    /**
     * Recreates instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<RoundsYearsAgoMetaDataProperty> CREATOR = new Parcelable.Creator<RoundsYearsAgoMetaDataProperty>() {
        @Override
        public RoundsYearsAgoMetaDataProperty createFromParcel(Parcel parcel) {
            return new RoundsYearsAgoMetaDataProperty(parcel);
        }

        @Override
        public RoundsYearsAgoMetaDataProperty[] newArray(int size) {
            return new RoundsYearsAgoMetaDataProperty[size];
        }
    };
    public static final String TYPE = "rounds_years_ago";
    /**
     * Key into the answers map; the view reads the value stored there as a timestamp in seconds.
     */
    @Expose
    @SerializedName("date_key")
    private String dateKey;
    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    /**
     * Mirrors the serialized names of the two fields.
     */
    interface Keys {
        public static final String DATE_KEY = "date_key";
        public static final String PLACEHOLDER = "placeholder";
    }

    public RoundsYearsAgoMetaDataProperty() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Calling super.equals first means the inherited state must also match before the two own
        // fields are compared.
        if (!(obj instanceof RoundsYearsAgoMetaDataProperty) || !super.equals(obj)) {
            return false;
        }
        RoundsYearsAgoMetaDataProperty other = (RoundsYearsAgoMetaDataProperty) obj;
        String ownDateKey = this.dateKey;
        // Null-safe: two null keys count as equal, one null and one set key do not.
        if (ownDateKey == null ? other.dateKey != null : !ownDateKey.equals(other.dateKey)) {
            return false;
        }
        String ownPlaceholder = this.placeholder;
        String otherPlaceholder = other.placeholder;
        return ownPlaceholder != null ? ownPlaceholder.equals(otherPlaceholder) : otherPlaceholder == null;
    }

    public String getDateKey() {
        return this.dateKey;
    }

    public String getPlaceholder() {
        return this.placeholder;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call creates a new view that shares the given answers subject.
        return new RoundsYearsAgoMetaDataView(activity, answersSubject);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, with null fields adding 0; for example a
        // superclass hash of 1 with both fields null gives (1*31+0)*31+0 = 961.
        int hashCode = super.hashCode() * 31;
        String ownDateKey = this.dateKey;
        int hashCode2 = hashCode + (ownDateKey != null ? ownDateKey.hashCode() : 0);
        String ownPlaceholder = this.placeholder;
        return (hashCode2 * 31) + (ownPlaceholder != null ? ownPlaceholder.hashCode() : 0);
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // Because this is always true, the base view's check always colors the title with the
        // primary text color.
        return true;
    }

    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        return DhFormsImmutableMap.EMPTY;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in the Parcel constructor, or fields come back
        // swapped.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.dateKey);
        parcel.writeString(this.placeholder);
    }

    /**
     * Reads superclass fields first, then dateKey and placeholder, matching writeToParcel.
     */
    protected RoundsYearsAgoMetaDataProperty(Parcel parcel) {
        super(parcel);
        this.dateKey = parcel.readString();
        this.placeholder = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

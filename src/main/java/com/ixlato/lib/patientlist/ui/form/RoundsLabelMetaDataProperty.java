/*
 * Defines the label-only question type identified by TYPE. Its only field of its own is the label
 * text, read from JSON under Keys.LABEL and written to parcels after the base-class state.
 * isAnswered returns true and provideAnswersToForm returns an empty map, so any answered check
 * passes for it. getQuestionView builds a RoundsLabelMetaDataView for it.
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

/**
 * Special question type which only renders a label and adds nothing to the
 * form's answers.
 */
public class RoundsLabelMetaDataProperty extends RoundsBaseRoundsProperties {

    public static final String TYPE = "rounds_label_meta_data";

    public static final Parcelable.Creator<RoundsLabelMetaDataProperty> CREATOR = new Parcelable.Creator<RoundsLabelMetaDataProperty>() {
        @Override
        public RoundsLabelMetaDataProperty createFromParcel(Parcel in) {
            return new RoundsLabelMetaDataProperty(in);
        }

        @Override
        public RoundsLabelMetaDataProperty[] newArray(int size) {
            return new RoundsLabelMetaDataProperty[size];
        }
    };

    @SerializedName ( Keys.LABEL)
    @Expose
    private String label;

    public RoundsLabelMetaDataProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; the parcel constructor must read them back in this same
        // order.
        dest.writeString(label);
    }

    protected RoundsLabelMetaDataProperty(Parcel in) {
        super(in);
        label = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundsLabelMetaDataProperty)) return false;
        // Base-class equality is required first; labels are then compared null-safely, so two null
        // labels count as equal.
        if (!super.equals(o)) return false;

        RoundsLabelMetaDataProperty that = (RoundsLabelMetaDataProperty) o;

        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the same fields that equals compares, so equal objects get equal hash codes.
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> subject) {
        return new RoundsLabelMetaDataView(context, subject);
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
        // The question argument is ignored; this type counts as answered in every case.
        return true;
    }

    public String getLabel() {
        return label;
    }

    /**
     * JSON key names shared by the annotation above.
     */
    public interface Keys {

        String LABEL = "label";
    }
}

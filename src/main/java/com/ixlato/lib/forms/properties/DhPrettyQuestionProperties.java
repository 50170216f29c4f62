/*
 * Holds the display texts of a question that collects no input: a subtitle, a description and a
 * description body. Gson fills them from JSON under their serialized names, and they are also
 * carried across parcels. isAnswered always returns true, so this question never holds back
 * completion. equals and hashCode extend the parent's versions with the three texts. writeToParcel
 * and the parcel constructor must keep the same field order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormPrettyQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhPrettyQuestionProperties extends BaseProperties {

    public static final String TYPE = "PrettyQuestion";

    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Filled from the "description_body" key; it stays null when the key is absent, and the getter
     * returns that null unchanged.
     */
    @SerializedName("description_body")
    @Expose
    private String descriptionBody;

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionBody() {
        return descriptionBody;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        return new EntryFormPrettyQuestionView( activity, onAnswerPublisher);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhPrettyQuestionProperties)) return false;
        // Parent data is compared first, so two instances with the same texts but different base
        // data are unequal.
        if (!super.equals(o)) return false;

        DhPrettyQuestionProperties that = (DhPrettyQuestionProperties) o;

        // Null-safe comparison: two nulls count as equal, but a null against a value does not.
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        return descriptionBody != null ? descriptionBody.equals(that.descriptionBody) : that.descriptionBody == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds each field in with the multiplier 31; a null field adds 0, which matches the null
        // handling in equals.
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (descriptionBody != null ? descriptionBody.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question)  {
        // There is nothing to enter, so the question counts as answered whatever the answer data
        // holds.
        return true;
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so the three texts are restored
     * along with the parent data.
     */
    public static final Parcelable.Creator<DhPrettyQuestionProperties> CREATOR = new Creator<DhPrettyQuestionProperties>() {
        @Override
        public DhPrettyQuestionProperties createFromParcel(Parcel in) {
            return new DhPrettyQuestionProperties(in);
        }

        @Override
        public DhPrettyQuestionProperties[] newArray(int size) {
            return new DhPrettyQuestionProperties[size];
        }
    };

    public DhPrettyQuestionProperties() {
        super();
    }

    protected DhPrettyQuestionProperties(android.os.Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: parent data, then subtitle, description
        // and descriptionBody. Reordering either side would put the texts into the wrong fields.
        this.subtitle = in.readString();
        this.description = in.readString();
        this.descriptionBody = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.descriptionBody);
    }
}

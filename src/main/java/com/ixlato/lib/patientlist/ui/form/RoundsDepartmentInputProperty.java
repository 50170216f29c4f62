/*
 * Defines a question whose answer is a department picked elsewhere and stored as a JSON string
 * under the question key. A Gson built on first use, limited to fields marked with Expose,
 * converts between DhDepartment and that string in both directions. The view calls
 * departmentToJson when a pick arrives and jsonToDepartment to show the name. For required
 * questions the answer only counts when it decodes to a department with a non-empty id, and the
 * placeholder is the one extra setting carried in JSON and parcels.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoundsDepartmentInputProperty extends RoundsBaseRoundsProperties {
    public static final String TYPE = "rounds_department";

    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    /**
     * Converter cached on first use. It is not parceled, compared or hashed.
     */
    private Gson gson;

    public RoundsDepartmentInputProperty() {
    }

    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only DhDepartment fields marked with Expose are written and read, so any unmarked
            // field is lost from the stored answer.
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
        return new RoundsDepartmentInputView(context, formAnswer);
    }

    /**
     * EXPECT TO BE SAVED AS A JSON STRING
     */
    public String departmentToJson(DhDepartment instance) {
        return getGson().toJson(instance, DhDepartment.class);
    }

    public DhDepartment jsonToDepartment(String json) {
        // Gson returns null for a null or empty string and throws on malformed JSON, which this
        // method does not catch.
        DhDepartment instance = getGson().fromJson(json, DhDepartment.class);
        return instance == null ? null : instance;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // The base answered check runs first, and the decoding below only happens when the
        // question is required.
        boolean answered = super.isAnswered(question);

        if (answered && question.isRequired()) {
            String answer = getAnswer(getKey());
            DhDepartment dhDepartment = jsonToDepartment(answer);
            // For example, an answer that decodes to a department with an empty id counts as
            // unanswered even though the key holds text.
            return dhDepartment != null && !DhUtils.isEmpty(dhDepartment.getId());
        }

        return answered;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundsDepartmentInputProperty)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        RoundsDepartmentInputProperty that = (RoundsDepartmentInputProperty) o;

        return placeholder != null ? placeholder.equals(that.placeholder)
            : that.placeholder == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    /**
     * The placeholder is written after the base state, and the Parcel constructor reads it back
     * from the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
    }

    protected RoundsDepartmentInputProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoundsDepartmentInputProperty> CREATOR =
        new Parcelable.Creator<RoundsDepartmentInputProperty>() {
            @Override
            public RoundsDepartmentInputProperty createFromParcel(Parcel source) {
                return new RoundsDepartmentInputProperty(source);
            }

            @Override
            public RoundsDepartmentInputProperty[] newArray(int size) {
                return new RoundsDepartmentInputProperty[size];
            }
        };

    @Override
    public String toString() {
        return "RoundsDepartmentInputProperty{" +
            "placeholder='" + placeholder + '\'' +
            "} " + super.toString();
    }
}

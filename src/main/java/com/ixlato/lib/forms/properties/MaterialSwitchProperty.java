/*
 * Configures an on/off switch question and how its answer is reported, either as an integer or as
 * a boolean. getType normalizes the type field read from JSON, and the view is a
 * MaterialSwitchView on the shared answer subject. Type is the only field parceled beyond the base
 * class.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSwitchView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialSwitchProperty extends BaseProperties {

    public static final String TYPE = "material_switch";

    public static final int TRUE_INTEGER = 0x1;
    public static final int FALSE_INTEGER = 0x0;

    /**
     * The two report type strings that getType can return.
     */
    public static @interface ReportType {
        String INTEGER = "integer";
        String BOOLEAN = "boolean";
    }

    @Expose
    @SerializedName("type")
    private String type;

    public MaterialSwitchProperty() {
    }

    /**
     * Returns INTEGER only when the stored type equals "integer". Any other value falls back to
     * BOOLEAN, so boolean is the default report type.
     */
    @ReportType
    public String getType() {
        if (DhUtils.equals(type, ReportType.INTEGER)) {
            return ReportType.INTEGER;
        }
        else {
            return ReportType.BOOLEAN;
        }
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialSwitchView(context, questionAnswerSource);
    }

    /**
     * Only type is added after the base fields, and the parcel constructor reads it back in that
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
    }

    protected MaterialSwitchProperty(Parcel in) {
        super(in);
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaterialSwitchProperty> CREATOR = new Creator<MaterialSwitchProperty>() {
        @Override
        public MaterialSwitchProperty createFromParcel(Parcel source) {
            return new MaterialSwitchProperty(source);
        }

        @Override
        public MaterialSwitchProperty[] newArray(int size) {
            return new MaterialSwitchProperty[size];
        }
    };
}

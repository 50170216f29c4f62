/*
 * Describes an image-selector question. Gson maps the four JSON keys named in SelectImageKeys onto
 * the selector type, title, subtitle and unselected text, and getQuestionView builds the
 * image-select entry view on the shared answers subject. getChartResultMap offers a chart value
 * map for one selector type only. equals, hashCode and the Parcel pair each cover all four fields
 * after the BaseProperties part, and the Parcel write and read orders must match.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageSelectView;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhImageSelectProperties extends BaseProperties {

    public static final String TYPE = "ImageSelector";

    @SerializedName(SelectImageKeys.TYPE)
    @Expose
    private String selectorType;
    @SerializedName(SelectImageKeys.TITLE)
    @Expose
    private String selectorTitle;
    @SerializedName(SelectImageKeys.SUBTITLE)
    @Expose
    private String selectorSubTitle;
    @SerializedName(SelectImageKeys.UNSELECTEDTEXT)
    @Expose
    private String unselectedText;

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormImageSelectView(activity, answers);
    }

    public String getSelectorType() {
        return selectorType;
    }

    public String getSelectorTitle() {
        return selectorTitle;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    public String getSelectorSubTitle() {
        return selectorSubTitle;
    }

    /**
     * Returns null for every selectorType other than "poop_pain"; only that type gets the
     * JsonObject from DhPoopPainSelector.getPoopValueStringMap, so callers must handle a null
     * result.
     */
    public JsonObject getChartResultMap() {
        if (!selectorType.equals("poop_pain")) {
            return null;
        }
        return DhPoopPainSelector.getPoopValueStringMap();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageSelectProperties)) return false;
        if (!super.equals(o)) return false;

        DhImageSelectProperties that = (DhImageSelectProperties) o;

        // Each field is compared with a null-aware equals, so two nulls match and a null never
        // equals a non-null string.
        if (selectorType != null ? !selectorType.equals(that.selectorType) : that.selectorType != null)
            return false;
        if (selectorTitle != null ? !selectorTitle.equals(that.selectorTitle) : that.selectorTitle != null)
            return false;
        if (selectorSubTitle != null ? !selectorSubTitle.equals(that.selectorSubTitle) : that.selectorSubTitle != null)
            return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText) : that.unselectedText == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the same four fields that equals compares, using 31 as multiplier and 0 for
        // nulls, so equal objects keep equal hashes.
        result = 31 * result + (selectorType != null ? selectorType.hashCode() : 0);
        result = 31 * result + (selectorTitle != null ? selectorTitle.hashCode() : 0);
        result = 31 * result + (selectorSubTitle != null ? selectorSubTitle.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings follow the superclass data in the same order the Parcel constructor
        // reads them: type, title, subtitle, unselected text.
        super.writeToParcel(dest, flags);
        dest.writeString(this.selectorType);
        dest.writeString(this.selectorTitle);
        dest.writeString(this.selectorSubTitle);
        dest.writeString(this.unselectedText);
    }

    public DhImageSelectProperties() {
    }

    protected DhImageSelectProperties(Parcel in) {
        super(in);
        this.selectorType = in.readString();
        this.selectorTitle = in.readString();
        this.selectorSubTitle = in.readString();
        this.unselectedText = in.readString();
    }

    public static final Parcelable.Creator<DhImageSelectProperties> CREATOR = new Parcelable.Creator<DhImageSelectProperties>() {
        @Override
        public DhImageSelectProperties createFromParcel(Parcel source) {
            return new DhImageSelectProperties(source);
        }

        @Override
        public DhImageSelectProperties[] newArray(int size) {
            return new DhImageSelectProperties[size];
        }
    };

    /**
     * Annotation arguments must be compile-time constants. Interface fields are implicitly public
     * static final, so these literals qualify, and changing one changes which JSON key Gson reads.
     */
    private interface SelectImageKeys {
        String TYPE = "select_type";
        String TITLE = "select_title";
        String SUBTITLE = "select_subtitle";
        String UNSELECTEDTEXT = "unselected_text";
    }
}

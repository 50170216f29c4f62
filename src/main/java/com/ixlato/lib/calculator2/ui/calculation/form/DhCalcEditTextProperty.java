/*
 * Defines a numeric text-entry question read by Gson from the default, type and range keys.
 * getInputType turns the type string into Android input flags, and getQuestionView passes them
 * into a new DhCalcEditTextView. getRangeMax, getRangeMin, includeEqualToMax and includeEqualToMin
 * hand the range keys to the base property. writeToParcel and the Parcel constructor must keep the
 * superclass fields first, then the same field order.
 */
package com.ixlato.lib.calculator2.ui.calculation.form;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DhCalcEditTextProperty extends BaseEditTextProperty {

    public static final Creator<DhCalcEditTextProperty> CREATOR = new Creator<DhCalcEditTextProperty>() {
        @Override
        public DhCalcEditTextProperty createFromParcel(Parcel source) {
            return new DhCalcEditTextProperty(source);
        }

        @Override
        public DhCalcEditTextProperty[] newArray(int size) {
            return new DhCalcEditTextProperty[size];
        }
    };
    public static final String TYPE = "calc_text_input";
    private static final String DECIMAL = "decimal";
    private static final String INTEGER = "integer";

    public interface Keys {
        String DEFAULT = "default";
        String TYPE = "type";
        String RANGE_HIGH = "range_high";
        String RANGE_LOW = "range_low";
        String RANGE_HIGH_EQUAL_TO = "range_high_equal_to";
        String RANGE_LOW_EQUAL_TO = "range_low_equal_to";
    }

    @Nullable
    @Expose
    @SerializedName(Keys.DEFAULT)
    private String defaultValue;
    @Nullable
    @Expose
    @SerializedName(Keys.TYPE)
    private String inputType;
    /**
     * Bounds stay null when their key is absent from the JSON.
     */
    @Expose
    @SerializedName(Keys.RANGE_HIGH)
    private Double rangeHigh;
    @Expose
    @SerializedName(Keys.RANGE_LOW)
    private Double rangeLow;
    /**
     * Whether each bound itself is allowed; a missing key leaves these false, which
     * includeEqualToMax and includeEqualToMin report unchanged.
     */
    @Expose
    @SerializedName(Keys.RANGE_HIGH_EQUAL_TO)
    private boolean rangeHighEqualTo;
    @Expose
    @SerializedName(Keys.RANGE_LOW_EQUAL_TO)
    private boolean rangeLowEqualTo;

    public DhCalcEditTextProperty() { }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DhCalcEditTextProperty)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        DhCalcEditTextProperty that = (DhCalcEditTextProperty) obj;

        if (rangeHighEqualTo != that.rangeHighEqualTo) {
            return false;
        }
        if (rangeLowEqualTo != that.rangeLowEqualTo) {
            return false;
        }
        // Null-safe comparisons: two null fields count as equal, one null and one set do not.
        if (defaultValue != null ? !defaultValue.equals(that.defaultValue) : that.defaultValue != null) {
            return false;
        }
        if (inputType != null ? !inputType.equals(that.inputType) : that.inputType != null) {
            return false;
        }
        if (rangeHigh != null ? !rangeHigh.equals(that.rangeHigh) : that.rangeHigh != null) {
            return false;
        }
        return rangeLow != null ? rangeLow.equals(that.rangeLow) : that.rangeLow == null;
    }

    @Nullable
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only the exact string "decimal" adds the decimal flag; "integer", any other text or a
     * missing type all give signed whole-number input. Both branches allow a sign.
     */
    @Override
    protected int getInputType() {
        return DhUtils.equals(this.inputType, DECIMAL)
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerObservable) {
        return new DhCalcEditTextView(context, answerObservable, getInputType());
    }

    @Nullable
    @Override
    public Double getRangeMax() {
        return rangeHigh;
    }

    @Nullable
    @Override
    public Double getRangeMin() {
        return rangeLow;
    }

    /**
     * Uses the same six fields as equals so equal properties hash alike; keep the two lists in
     * step.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (inputType != null ? inputType.hashCode() : 0);
        result = 31 * result + (rangeHigh != null ? rangeHigh.hashCode() : 0);
        result = 31 * result + (rangeLow != null ? rangeLow.hashCode() : 0);
        result = 31 * result + (rangeHighEqualTo ? 1 : 0);
        result = 31 * result + (rangeLowEqualTo ? 1 : 0);
        return result;
    }

    @Override
    public boolean includeEqualToMax() {
        return rangeHighEqualTo;
    }

    @Override
    public boolean includeEqualToMin() {
        return rangeLowEqualTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultValue);
        dest.writeString(this.inputType);
        // writeValue is used for the Double bounds so a null bound survives the round trip; the
        // booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeValue(this.rangeHigh);
        dest.writeValue(this.rangeLow);
        dest.writeByte(this.rangeHighEqualTo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rangeLowEqualTo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in the order writeToParcel wrote: default, type, high, low, then the two flags;
     * any nonzero byte reads as true.
     */
    protected DhCalcEditTextProperty(Parcel in) {
        super(in);
        this.defaultValue = in.readString();
        this.inputType = in.readString();
        this.rangeHigh = (Double) in.readValue(Double.class.getClassLoader());
        this.rangeLow = (Double) in.readValue(Double.class.getClassLoader());
        this.rangeHighEqualTo = in.readByte() != 0;
        this.rangeLowEqualTo = in.readByte() != 0;
    }
}

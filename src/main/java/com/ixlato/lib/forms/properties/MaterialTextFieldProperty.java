/*
 * Configures a free-entry text field from JSON: an input kind string and an optional numeric range
 * whose ends may or may not be included. getInputType maps the kind to Android InputType flags,
 * and getQuestionView passes them into the MaterialTextFieldView it builds. The range getters
 * override BaseEditTextProperty methods to expose the bounds to that class and its callers.
 * Parceling writes the kind, the two bounds and the two inclusion flags after the base fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialTextFieldView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialTextFieldProperty extends BaseEditTextProperty {

    public static final String TYPE = "material_text_field";
    /**
     * Accepted values of the JSON type field. The value "integer" is held as INPUT_NUMBER.
     */
    private static final String INPUT_TEXT = "text";
    private static final String INPUT_NUMBER = "integer";
    private static final String INPUT_DECIMAL = "decimal";
    private static final String INPUT_PHONE = "phone";
    private static final String INPUT_EMAIL = "email";

    /**
     * Returned by includeEqualToMax. It stays false unless the JSON sets it, because a primitive
     * boolean defaults to false.
     */
    @Expose
    @SerializedName("range_high_equal_to")
    private boolean rangeHighEqualTo;

    @Expose
    @SerializedName("range_low_equal_to")
    private boolean rangeLowEqualTo;

    /**
     * Boxed so that an absent bound stays null rather than 0; getRangeMax and getRangeMin return
     * it unchanged.
     */
    @Expose
    @SerializedName("range_high")
    private Double rangeHigh;

    @Expose
    @SerializedName("range_low")
    private Double rangeLow;

    @Expose
    @SerializedName("type")
    private String inputType;

    public MaterialTextFieldProperty() {
    }

    /**
     * Checks the kinds in a fixed order. Decimal and integer both allow a sign, and decimal also
     * allows a decimal point. Text, or any kind matching none of the five, gives
     * sentence-capitalized plain text. Example: "decimal" yields TYPE_CLASS_NUMBER with the
     * decimal and signed flags.
     */
    @Override
    protected int getInputType() {
        if (isDecimal()) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        else if (isInteger()) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        else if (isPhone()) {
            return InputType.TYPE_CLASS_PHONE;
        }
        else if (isEmail()) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        else if (isText()) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialTextFieldView(context, questionAnswerSource, getInputType());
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
    public Double getRangeMax() {
        return rangeHigh;
    }

    @Override
    public Double getRangeMin() {
        return rangeLow;
    }

    /**
     * Each is* check compares the stored type against one distinct constant, so at most one of
     * them is true for a given value.
     */
    public boolean isDecimal() {
        return DhUtils.equals(INPUT_DECIMAL, inputType);
    }

    public boolean isEmail() {
        return DhUtils.equals(INPUT_EMAIL, inputType);
    }

    public boolean isInteger() {
        return DhUtils.equals(INPUT_NUMBER, inputType);
    }

    public boolean isPhone() {
        return DhUtils.equals(INPUT_PHONE, inputType);
    }

    public boolean isText() {
        return DhUtils.equals(INPUT_TEXT, inputType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.inputType);
        // The Double bounds go through writeValue because it records null, which writeDouble
        // cannot do; the booleans go as single bytes.
        dest.writeValue(this.rangeHigh);
        dest.writeValue(this.rangeLow);
        dest.writeByte(rangeHighEqualTo ? (byte) 1 : (byte) 0);
        dest.writeByte(rangeLowEqualTo ? (byte) 1 : (byte) 0);
    }

    protected MaterialTextFieldProperty(Parcel in) {
        super(in);
        this.inputType = in.readString();
        this.rangeHigh = (Double) in.readValue(Double.class.getClassLoader());
        this.rangeLow = (Double) in.readValue(Double.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 written. The read order must stay
        // kind, high, low, high flag, low flag.
        this.rangeHighEqualTo = (in.readByte() != 0);
        this.rangeLowEqualTo = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaterialTextFieldProperty> CREATOR = new Creator<MaterialTextFieldProperty>() {
        @Override
        public MaterialTextFieldProperty createFromParcel(Parcel source) {
            return new MaterialTextFieldProperty(source);
        }

        @Override
        public MaterialTextFieldProperty[] newArray(int size) {
            return new MaterialTextFieldProperty[size];
        }
    };
}

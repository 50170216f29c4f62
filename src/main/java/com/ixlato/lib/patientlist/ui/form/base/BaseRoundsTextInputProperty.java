/*
 * Base for text-entry question properties whose keyboard kind and layout orientation come from the
 * JSON fields input_type and vertical. getInputType turns the keyboard kind into Android InputType
 * flags, and getQuestionView passes that value into a new RoundsEditTextQuestionView. Parceling
 * appends inputType and then vertical after the superclass fields, and the Parcel constructor
 * reads them in the same order.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseRoundsTextInputProperty extends BaseEditTextProperty implements IRoundsBaseRoundsProperties {
    @Expose
    @SerializedName("input_type")
    private String inputType;
    /**
     * Stays true when the no-argument constructor is used and the JSON gives no value.
     */
    @Expose
    @SerializedName("vertical")
    private boolean vertical = true;

    /**
     * The accepted input_type values; getInputType compares against the same literals.
     */
    public interface KeyboardType {
        public static final String INPUT_NUMBER = "number";
        public static final String INPUT_NUMBER_DECIMAL = "number_decimal";
        public static final String INPUT_TEXT = "text";
    }

    public BaseRoundsTextInputProperty() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares inputType on top of the superclass state; hashCode uses the same field, keeping
        // the two consistent.
        if (!(obj instanceof BaseRoundsTextInputProperty) || !super.equals(obj)) {
            return false;
        }
        BaseRoundsTextInputProperty other = (BaseRoundsTextInputProperty) obj;
        String ownInputType = this.inputType;
        String otherInputType = other.inputType;
        return ownInputType != null ? ownInputType.equals(otherInputType) : otherInputType == null;
    }

    // Maps the configured keyboard type to an Android InputType value; unknown types fall back to text.
    @Override
    protected int getInputType() {
        if (DhUtils.equals("text", this.inputType)) {
            // 16385 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_FLAG_CAP_SENTENCES (16384).
            return 16385;
        }
        if (DhUtils.equals("number", this.inputType)) {
            // 2 is TYPE_CLASS_NUMBER, which allows whole numbers only.
            return 2;
        }
        if (DhUtils.equals("number_decimal", this.inputType)) {
            // 8194 is TYPE_CLASS_NUMBER (2) plus TYPE_NUMBER_FLAG_DECIMAL (8192).
            return 8194;
        }
        // Reached for a null inputType or any value outside the three keys.
        return 16385;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call computes the InputType again and builds a new view with it.
        return new RoundsEditTextQuestionView<>(activity, answersSubject, getInputType());
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 31;
        String ownInputType = this.inputType;
        return hashCode + (ownInputType != null ? ownInputType.hashCode() : 0);
    }

    @Override
    public boolean isVertical() {
        return this.vertical;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.inputType);
        // Stored as one byte and read back as true for any non-zero byte.
        parcel.writeByte(this.vertical ? (byte) 1 : (byte) 0);
    }

    protected BaseRoundsTextInputProperty(Parcel parcel) {
        super(parcel);
        this.inputType = parcel.readString();
        this.vertical = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

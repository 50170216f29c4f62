/*
 * Holds the settings of a form question whose answer is a number paired with a unit. Gson fills
 * the fields from JSON, and the object travels between Android components as a Parcelable. Each
 * nested QuantityProperties entry describes one unit: its name, integer range, default, step and
 * conversion factor. setQuestionAnswers keeps the answers under the question key and the
 * selected-unit key, and getPrettyAnswer joins those two answers into one display string. The
 * Parcel constructor must read the fields in the same order that writeToParcel writes them, after
 * the superclass fields.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseQuantityPickerProperties extends com.ixlato.lib.forms.properties.BaseProperties {
    @SerializedName("label_left")
    @Expose
    private String labelLeft;
    @SerializedName("label_right")
    @Expose
    private String labelRight;
    @SerializedName("quantity_properties")
    @Expose
    private List<QuantityProperties> quantityProperties;
    @SerializedName("selected_unit_key")
    @Expose
    private String selectedUnitKey;

    @SerializedName("placeholder")
    @Expose
    private String placeholder;

    /**
     * Checks the superclass state first, then each of the five fields, where a null field matches
     * only null. hashCode below mixes in the same fields, so a field added to one method must also
     * be added to the other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BaseQuantityPickerProperties)) return false;
        if (!super.equals(obj)) return false;

        BaseQuantityPickerProperties that = (BaseQuantityPickerProperties) obj;

        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        if (labelLeft != null ? !labelLeft.equals(that.labelLeft) : that.labelLeft != null)
            return false;
        if (labelRight != null ? !labelRight.equals(that.labelRight) : that.labelRight != null)
            return false;
        if (quantityProperties != null ? !quantityProperties.equals(that.quantityProperties) : that.quantityProperties != null)
            return false;
        return selectedUnitKey != null ? selectedUnitKey.equals(that.selectedUnitKey) : that.selectedUnitKey == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (labelLeft != null ? labelLeft.hashCode() : 0);
        result = 31 * result + (labelRight != null ? labelRight.hashCode() : 0);
        result = 31 * result + (quantityProperties != null ? quantityProperties.hashCode() : 0);
        result = 31 * result + (selectedUnitKey != null ? selectedUnitKey.hashCode() : 0);
        return result;
    }

    public BaseQuantityPickerProperties() {
    }

    public String getLabelLeft() {
        return this.labelLeft;
    }

    public String getSelectedUnitKey() {return selectedUnitKey;}

    public String getLabelRight() {
        return this.labelRight;
    }

    public String getPlaceholder() {return placeholder;}

    public List<QuantityProperties> getQuantityProperties() {
        return this.quantityProperties;
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap choices) {
        // Keeps only two entries from the full answer map: this question's own value and the value
        // stored under the selected-unit key. Whatever choices returns for each key is stored
        // unchanged.
        Map<String, String> currentAnswers = new HashMap<>();
        currentAnswers.put(getKey(), choices.get(getKey()));
        currentAnswers.put(getSelectedUnitKey(), choices.get(getSelectedUnitKey()));
        setCurrentAnswers(currentAnswers);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass fields first, then five fields in a fixed order. The Parcel
        // constructor reads them back in exactly this order, so a reorder or a new field on one
        // side alone would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
        dest.writeString(this.labelLeft);
        dest.writeString(this.labelRight);
        dest.writeTypedList(this.quantityProperties);
        dest.writeString(this.selectedUnitKey);
    }

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> questionAnswers) {
        // Builds "value unit" by looking up both parts through the superclass: one under the given
        // key and one under the selected-unit key. For example, an answer of "12" with no stored
        // unit and a first quantity unit of "kg" gives "12 kg".
        String answer = super.getPrettyAnswer(context, key, questionAnswers);
        String unit = super.getPrettyAnswer(context, getSelectedUnitKey(), questionAnswers);
        // falls back to the first quantity's unit when no unit was selected
        return answer + " " + ((DhUtils.isEmpty(unit) && getQuantityProperties() != null && getQuantityProperties().size() > 0) ? getQuantityProperties().get(0).getUnit() : unit);

    }

    protected BaseQuantityPickerProperties(Parcel in) {
        // Mirrors writeToParcel: superclass fields, then placeholder, both labels, the quantity
        // list and the unit key.
        super(in);
        this.placeholder = in.readString();
        this.labelLeft = in.readString();
        this.labelRight = in.readString();
        // Rebuilds each list entry through QuantityProperties.CREATOR, matching writeTypedList on
        // the writing side.
        this.quantityProperties = in.createTypedArrayList(BaseQuantityPickerProperties.QuantityProperties.CREATOR);
        this.selectedUnitKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Describes one selectable unit. The conversion factor and the step arrive as strings and are
     * parsed to BigDecimal only when first requested.
     */
    public static class QuantityProperties implements android.os.Parcelable {
        @SerializedName("unit")
        @Expose
        private String unit;
        @SerializedName("default")
        @Expose
        private String defaultValue;
        @SerializedName("interval")
        @Expose
        private String interval;
        /**
         * Holds the parsed interval for getInterval. It is not written to the Parcel, so an
         * instance read from a Parcel parses interval again on first use.
         */
        private BigDecimal intervalDecimal;
        @SerializedName("max")
        @Expose
        private int max;
        @SerializedName("min")
        @Expose
        private int min;
        @SerializedName("conversion")
        @Expose
        private String conversion;
        private BigDecimal conversionDecimal;

        public QuantityProperties(String unit, String conversion, int max, int min, String defaultValue, String interval) {
            this.unit = unit;
            this.conversion = conversion;
            this.max = max;
            this.min = min;
            this.defaultValue = defaultValue;
            this.interval = interval;
        }

        /**
         * Parses conversion once and caches the result. Any failure, including a null or
         * non-numeric string, yields 1. For example, "2.54" gives 2.54, while "abc" gives 1, and
         * that cached 1 is returned on every later call.
         */
        public BigDecimal getConversion() {
            if (conversionDecimal == null) {
                try {
                    conversionDecimal = new BigDecimal(this.conversion);
                } catch (Exception e) {
                    conversionDecimal = new BigDecimal(1);
                }
            }
            return conversionDecimal;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        /**
         * Uses the same lazy parse as getConversion: "0.5" gives a step of 0.5, and a missing or
         * unparsable interval gives 1.
         */
        public BigDecimal getInterval() {
            if (intervalDecimal == null) {
                try {
                    intervalDecimal = new BigDecimal(this.interval);
                } catch (Exception e) {
                    intervalDecimal = new BigDecimal(1);
                }
            }
            return intervalDecimal;
        }

        public int getMax() {
            return this.max;
        }

        public int getMin() {
            return this.min;
        }

        public String getUnit() {
            return this.unit;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the order unit, conversion, max, min, default, interval, which differs
            // from the public constructor's parameter order. The private Parcel constructor reads
            // in this exact order.
            dest.writeString(this.unit);
            dest.writeString(this.conversion);
            dest.writeInt(this.max);
            dest.writeInt(this.min);
            dest.writeString(this.defaultValue);
            dest.writeString(this.interval);
        }

        public QuantityProperties() {
        }

        private QuantityProperties(Parcel in) {
            this.unit = in.readString();
            this.conversion = in.readString();
            this.max = in.readInt();
            this.min = in.readInt();
            this.defaultValue = in.readString();
            this.interval = in.readString();
        }

        /**
         * Lets Parcel.createTypedArrayList build entries through the private Parcel constructor.
         */
        public static final Parcelable.Creator<QuantityProperties> CREATOR = new Parcelable.Creator<QuantityProperties>() {
            @Override
            public QuantityProperties createFromParcel(Parcel source) {
                return new QuantityProperties(source);
            }

            @Override
            public QuantityProperties[] newArray(int size) {
                return new QuantityProperties[size];
            }
        };
    }
}

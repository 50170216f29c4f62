/*
 * Holds the settings of the "rounds_spinner_input" question: a placeholder, a list of Value
 * entries that each pair a display text with an answer string, and a default position. An instance
 * comes from JSON through the names in Keys, from a Parcel, or from Builder. getQuestionView
 * creates RoundsSpinnerInputView. getValues never returns null, and the default position stays at
 * DEFAULT (-1) unless JSON, the Parcel or the builder sets it.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

public class RoundsSpinnerInputProperty
        extends RoundsBaseRoundsProperties {

    public static final String TYPE = "rounds_spinner_input";

    /**
     * -1 is the starting value of defaultPosition in both the property and Builder, and is outside
     * every list index range.
     */
    public static final int DEFAULT = -1;

    public static final Parcelable.Creator<RoundsSpinnerInputProperty> CREATOR = new Parcelable.Creator<RoundsSpinnerInputProperty>() {
        @Override
        public RoundsSpinnerInputProperty createFromParcel(Parcel source) {
            return new RoundsSpinnerInputProperty(source);
        }

        @Override
        public RoundsSpinnerInputProperty[] newArray(int size) {
            return new RoundsSpinnerInputProperty[size];
        }
    };

    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    private String placeholder;
    /**
     * Null when the JSON has no "values" entry, so read it through getValues.
     */
    @Expose
    @SerializedName(Keys.VALUES)
    private List<Value> values;
    /**
     * Not final because Gson, the Parcel constructor and the builder constructor all assign it;
     * the initializer keeps -1 when the JSON has no "default" key.
     */
    @SuppressWarnings("CanBeFinal")
    @Expose
    @SerializedName(Keys.DEFAULT)
    private int defaultPosition = DEFAULT;

    /**
     * A no-argument constructor lets Gson create instances through it, so the field initializers,
     * among them defaultPosition = -1, take effect.
     */
    public RoundsSpinnerInputProperty() {

    }

    /**
     * A list written as null by writeTypedList comes back null from createTypedArrayList, so
     * values keeps its null state across the Parcel.
     */
    protected RoundsSpinnerInputProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
        // Read order matches writeToParcel: base fields, then placeholder, then values, then defaultPosition.
        this.values = in.createTypedArrayList(Value.CREATOR);
        this.defaultPosition = in.readInt();
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new RoundsSpinnerInputView(context, answerSubject);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Gives the shared immutable empty list in place of null, so callers can iterate without a
     * null check but must not add to the result.
     */
    public List<Value> getValues() {
        return values == null ? Collections.<Value>emptyList() : values;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    /**
     * Two instances are equal only when the base fields, defaultPosition, placeholder and values
     * all match; null placeholders or null value lists match only each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundsSpinnerInputProperty)) return false;
        if (!super.equals(o)) return false;

        RoundsSpinnerInputProperty that = (RoundsSpinnerInputProperty) o;

        if (defaultPosition != that.defaultPosition) return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        return values != null ? values.equals(that.values) : that.values == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + defaultPosition;
        return result;
    }

    /**
     * The write order must match the Parcel constructor: base fields, then placeholder, then
     * values, then defaultPosition.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
        dest.writeTypedList(this.values);
        dest.writeInt(this.defaultPosition);
    }

    /**
     * One spinner entry: display is read from JSON under "display" and answer under "answer". Both
     * are written to the Parcel in that order and read back in the same order.
     */
    public static class Value
            implements Parcelable {

        public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
            @Override
            public Value createFromParcel(Parcel source) {
                return new Value(source);
            }

            @Override
            public Value[] newArray(int size) {
                return new Value[size];
            }
        };
        @Expose
        @SerializedName(Keys.DISPLAY)
        private String display;
        @Expose
        @SerializedName(Keys.ANSWER)
        private String answer;

        public Value(String display, String answer) {
            this.display = display;
            this.answer = answer;
        }

        protected Value(Parcel in) {
            this.display = in.readString();
            this.answer = in.readString();
        }

        public String getAnswer() {
            return answer;
        }

        public String getDisplay() {
            return display;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.display);
            dest.writeString(this.answer);
        }
    }

    public interface Keys {
        String PLACEHOLDER = "placeholder";
        String VALUES = "values";
        String DISPLAY = "display";
        String ANSWER = "answer";
        String DEFAULT = "default";
    }

    /**
     * Builds a property in code rather than from JSON or a Parcel. Anything not set stays at its
     * default: visible false, key, placeholder and values null, and defaultPosition -1. With
     * values left null, getValues still returns an empty list.
     */
    public static final class Builder {
        private String key;
        private String placeholder;
        private List<Value> values;
        private int defaultPosition = DEFAULT;
        private boolean visible;

        public Builder() {

        }

        public Builder visible(boolean value) {
            visible = value;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder placeholder(String placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder values(List<Value> values) {
            this.values = values;
            return this;
        }

        public Builder defaultPosition(int defaultPosition) {
            this.defaultPosition = defaultPosition;
            return this;
        }

        public RoundsSpinnerInputProperty build() {
            return new RoundsSpinnerInputProperty(this);
        }
    }

    /**
     * Visible and key go through the base setters; any other base field stays at whatever the base
     * class starts it with.
     */
    private RoundsSpinnerInputProperty(Builder builder) {
        setVisible(builder.visible);
        setKey(builder.key);
        placeholder = builder.placeholder;
        values = builder.values;
        defaultPosition = builder.defaultPosition;
    }
}

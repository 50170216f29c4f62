/*
 * Defines a choice question whose options are a list of Value entries, each pairing a display
 * label with an answer string, read by Gson from the "values" and "default" keys and passed
 * between components as a Parcelable. getQuestionView builds a DhCalcBooleanView, which reads
 * getValues to create one radio button per entry and getDefault to pick the entry used when no
 * answer is stored yet. writeToParcel and the Parcel constructor must handle the superclass fields
 * first, then the same fields in the same order.
 */
package com.ixlato.lib.calculator2.ui.calculation.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

public class DhCalcBooleanProperty extends BaseProperties {

    public interface Keys {

        String VALUES = "values";
        String DEFAULT = "default";
    }

    /**
     * One selectable option: display is the button label and answer is the string stored as the
     * form answer. Either may be null, and equals and hashCode treat two nulls as equal.
     */
    public static class Value implements Parcelable {
        public interface Keys {

            String DISPLAY = "display";
            String ANSWER = "answer";
        }

        @Nullable
        @Expose
        @SerializedName(Keys.DISPLAY)
        private String display;
        @Nullable
        @Expose
        @SerializedName(Keys.ANSWER)
        private String answer;

        public Value() { }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Value)) {
                return false;
            }

            Value value = (Value) obj;

            if (display != null ? !display.equals(value.display) : value.display != null) {
                return false;
            }
            return answer != null ? answer.equals(value.answer) : value.answer == null;
        }

        @Nullable
        public String getAnswer() {
            return answer;
        }

        @Nullable
        public String getDisplay() {
            return display;
        }

        @Override
        public int hashCode() {
            int result = display != null ? display.hashCode() : 0;
            // Combines both fields with the factor 31 so that Values equal under equals always
            // hash alike; any field added to equals must be added here too.
            result = 31 * result + (answer != null ? answer.hashCode() : 0);
            return result;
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

        /**
         * Reads display then answer, the exact order writeToParcel writes them; swapping either
         * side would exchange label and answer after a round trip.
         */
        protected Value(Parcel in) {
            this.display = in.readString();
            this.answer = in.readString();
        }

        public static final Creator<Value> CREATOR = new Creator<Value>() {
            @Override
            public Value createFromParcel(Parcel source) {
                return new Value(source);
            }

            @Override
            public Value[] newArray(int size) {
                return new Value[size];
            }
        };
    }

    public static final Creator<DhCalcBooleanProperty> CREATOR = new Creator<DhCalcBooleanProperty>() {
        @Override
        public DhCalcBooleanProperty createFromParcel(Parcel source) {
            return new DhCalcBooleanProperty(source);
        }

        @Override
        public DhCalcBooleanProperty[] newArray(int size) {
            return new DhCalcBooleanProperty[size];
        }
    };

    public static final String TYPE = "calc_boolean_input";

    /**
     * Returned by getDefault when there is no usable position; the view applies a default only
     * when the position is above -1.
     */
    public static final int NO_DEFAULT = -1;

    @Nullable
    @Expose
    @SerializedName(Keys.VALUES)
    private List<Value> values;
    /**
     * Holds a list index as text, e.g. "1" selects the second Value; it is parsed only when
     * getDefault is called.
     */
    @Nullable
    @Expose
    @SerializedName(Keys.DEFAULT)
    private String defaultPosition;

    public DhCalcBooleanProperty() { }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DhCalcBooleanProperty)) {
            return false;
        }
        // Fields held by the base property take part in equality as well, so two instances with
        // the same options but different base settings differ.
        if (!super.equals(obj)) {
            return false;
        }

        DhCalcBooleanProperty that = (DhCalcBooleanProperty) obj;

        if (values != null ? !values.equals(that.values) : that.values != null) {
            return false;
        }
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition) : that.defaultPosition == null;
    }

    /**
     * Parses defaultPosition as an int: "2" gives 2, while an empty value or a non-number such as
     * "abc" gives NO_DEFAULT. The result is not checked against the size of values, so "5" with
     * two options returns 5, and "-3" returns -3.
     */
    public int getDefault() {
        if (!DhUtils.isEmpty(defaultPosition)) {
            try {
                return Integer.parseInt(defaultPosition);
            } catch (NumberFormatException ignored) {
                return NO_DEFAULT;
            }
        }
        return NO_DEFAULT;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerObservable) {
        return new DhCalcBooleanView(context, answerObservable);
    }

    /**
     * Never returns null: when "values" is absent an empty list comes back, so the view builds no
     * buttons.
     */
    @NonNull
    public List<Value> getValues() {
        return values != null ? values : Collections.<Value>emptyList();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeTypedList writes each Value through its own writeToParcel; a null list is written
        // as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.values);
        dest.writeString(this.defaultPosition);
    }

    protected DhCalcBooleanProperty(Parcel in) {
        super(in);

        this.values = in.createTypedArrayList(Value.CREATOR);
        this.defaultPosition = in.readString();
    }

}

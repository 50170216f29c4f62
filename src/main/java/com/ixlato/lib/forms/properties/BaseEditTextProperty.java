/*
 * Shared base for text-entry question properties: it maps the hint, placeholder, single-line,
 * character-limit and border settings from JSON, turns those strings into typed values, and adds
 * an optional numeric range check on top of the required-answer rule in BaseProperties. Subclasses
 * supply the input type and may override the range bounds and inclusivity hooks. isAnswered and
 * getRequiredText both run isRangeValid on the stored answer, so the validity result and the error
 * message come from the same checks. The same six strings are carried through equals, hashCode and
 * the Parcel round trip.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseEditTextProperty extends BaseProperties {

    /**
     * JSON names for the fields below; HINT, PLACEHOLDER and HINT_TEXT are separate keys that all
     * feed getHintText.
     */
    public interface Keys {
        String HINT = "hint";
        String HINT_TEXT = "hint_text";
        String PLACEHOLDER = "placeholder";
        String SINGLE_LINE = "single_line";
        String CHARACTER_LIMIT = "character_limit";
        String BORDERED = "bordered";
    }

    /**
     * Returned by getCharacterLimit when no usable limit is configured.
     */
    public static final int NO_LIMIT = -1;

    @Expose
    @SerializedName(Keys.HINT)
    private String hint;
    @Expose
    @SerializedName(Keys.HINT_TEXT)
    private String hintText;
    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    protected String placeholder;
    /**
     * Kept as raw strings and parsed on read by isSingleLine, getCharacterLimit and isBordered,
     * each of which falls back to a default for unset values.
     */
    @Expose
    @SerializedName(Keys.SINGLE_LINE)
    protected String singleLine;
    @Expose
    @SerializedName(Keys.CHARACTER_LIMIT)
    protected String characterLimit;
    @Expose
    @SerializedName(Keys.BORDERED)
    protected String bordered;

    /**
     * Needs both the base required check (which passes for optional questions) and a passing range
     * check on the stored answer; with no bounds set the range check is true, so the result
     * matches BaseProperties.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return super.isAnswered(question) && isRangeValid(getAnswer(getKey()));
    }

    /**
     * Null means no lower bound; subclasses return a value to turn the check on.
     */
    public Double getRangeMin() {
        return null;
    }

    public Double getRangeMax() {
        return null;
    }

    /**
     * False makes the bounds exclusive: with min 0, an answer of "0" fails because 0.0 > 0.0 is
     * false, while overriding this to true lets it pass.
     */
    public boolean includeEqualToMin() {
        return false;
    }

    public boolean includeEqualToMax() {
        return false;
    }

    /**
     * Both sides must hold; a side whose bound is null passes on its own.
     */
    public boolean isRangeValid(String value) {
        return isAnswerNotGreaterThanAndMaybeEqualToo(value) && isAnswerNotLessThanAndMaybeEqualToo(value);
    }

    protected abstract int getInputType();

    /**
     * Once a min exists, an empty answer or unparseable text such as "abc" fails, so even an
     * optional question with a range needs a number. Example: min 5 exclusive, "5.5" parses to 5.5
     * > 5 and passes.
     */
    public boolean isAnswerNotLessThanAndMaybeEqualToo(String value) {
        Double min = getRangeMin();
        if (min == null) {
            return true;
        }

        if (DhUtils.isEmpty(value)) {
            return false; // we can't process
        }

        try {
            Double enteredValue = Double.parseDouble(value);

            if (includeEqualToMin()) {
                return enteredValue >= min;
            }
            else {
                return enteredValue > min;
            }

        } catch (NumberFormatException e) {
            return false; // can't do this one
        }
    }

    /**
     * Mirror of the lower check against getRangeMax: with max 10 inclusive, "10" passes and
     * "10.01" fails; empty or non-numeric text fails once a max exists.
     */
    public boolean isAnswerNotGreaterThanAndMaybeEqualToo(String value) {
        Double max = getRangeMax();
        if (max == null) {
            return true;
        }

        if (DhUtils.isEmpty(value)) {
            return false; // we can't process
        }

        try {
            Double enteredValue = Double.parseDouble(value);
            if (includeEqualToMax()) {
                return enteredValue <= max;
            }
            else {
                return enteredValue < max;
            }
        } catch (NumberFormatException e) {
            return false; // can't do this one
        }
    }

    /**
     * An unset value means single line; otherwise only a case-insensitive "true" enables it, so
     * "false" or "yes" both give multi-line.
     */
    public boolean isSingleLine() {
        return DhUtils.isEmpty(singleLine) || Boolean.parseBoolean(singleLine);
    }

    /**
     * Builds the vertical edit-text view, passing the subclass input type from getInputType.
     */
    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answersObservable) {
        return new EntryFormEditTextView<>(activity, answersObservable, getInputType());
    }

    /**
     * Parses the raw string, so "140" gives 140; any parse failure, such as "abc" or a number
     * beyond int range, gives NO_LIMIT.
     */
    public int getCharacterLimit() {
        if (!DhUtils.isEmpty(characterLimit)) {
            try {
                return Integer.parseInt(characterLimit);
            } catch (Exception e) {
                return NO_LIMIT;
            }
        }
        return NO_LIMIT;
    }

    /**
     * Same rule as isSingleLine: bordered unless a value other than "true" is set.
     */
    public boolean isBordered() {
        return DhUtils.isEmpty(bordered) || Boolean.parseBoolean(bordered);
    }

    /**
     * Precedence is hint, then placeholder, then hint_text; the last is returned as it stands,
     * possibly null or empty, when the first two are empty.
     */
    public String getHintText() {
        String hintText;
        if (!DhUtils.isEmpty(hint)) {
            hintText = hint;
        }
        else if (!DhUtils.isEmpty(placeholder)) {
            hintText = placeholder;
        }
        else {
            hintText = this.hintText;
        }
        return hintText;
    }

    /**
     * The value argument is not read by these six message builders; only the formatted bounds fill
     * the string resources.
     */
    public String getErrorTextRangeErrorToLow(Context context, String value, String minString) {
        return context.getString(R.string.dh_forms_range_min, minString);
    }

    public String getErrorTextRangeErrorToHigh(Context context, String value, String maxString) {
        return context.getString(R.string.dh_forms_range_max, maxString);
    }

    public String getErrorTextRangeBetween(Context context, String value, String minString, String maxString) {
        return context.getString(R.string.dh_forms_range_between, minString, maxString);
    }

    public String getErrorTextRangeErrorToLowOrEqual(Context context, String value, String minString) {
        return context.getString(R.string.dh_forms_range_min_equal, minString);
    }

    public String getErrorTextRangeErrorToHighOrEqual(Context context, String value, String maxString) {
        return context.getString(R.string.dh_forms_range_max_equal, maxString);
    }

    public String getErrorTextRangeBetweenOrEqual(Context context, String value, String minString, String maxString) {
        return context.getString(R.string.dh_forms_range_between_equal, minString, maxString);
    }

    /**
     * Range messages take priority: when the stored answer fails isRangeValid, having both bounds
     * gives the between message, otherwise the failing single bound picks the too-high or too-low
     * text. Example: max 5 exclusive, no min, value "7" fails the max check and yields the
     * too-high message for 5. An empty answer with any bound set also lands here instead of
     * reaching the generic required text.
     */
    @Override
    public String getRequiredText(Context context, IEntryFormQuestion question) {
        // Handle the case where we have a range (min/max or both) but the field is essentially not empty
        // but the value is out of range. What we offer is a message that helps the user see what's wrong.
        String value = getAnswer(getKey());
        if (!isRangeValid(value)) {
            Double max = getRangeMax();
            Double min = getRangeMin();

            if (max != null && min != null && (!isAnswerNotLessThanAndMaybeEqualToo(value) || !isAnswerNotGreaterThanAndMaybeEqualToo(value))) {
                String minString = DhUtils.removeTrailingZeros(min);
                String maxString = DhUtils.removeTrailingZeros(max);
                // One inclusive side is enough to select the or-equal wording for the whole range.
                if (includeEqualToMin() || includeEqualToMax()) {
                    return getErrorTextRangeBetweenOrEqual(context, value, minString, maxString);
                } else {
                    return getErrorTextRangeBetween(context, value, minString, maxString);
                }
            } else if (!isAnswerNotGreaterThanAndMaybeEqualToo(value) && max != null){
                String maxString = DhUtils.removeTrailingZeros(max);
                if (includeEqualToMax()) {
                    return getErrorTextRangeErrorToHighOrEqual(context, value, maxString);
                } else {
                    return getErrorTextRangeErrorToHigh(context, value, maxString);
                }
            } else if (!isAnswerNotLessThanAndMaybeEqualToo(value) && min != null){
                String minString = DhUtils.removeTrailingZeros(min);
                if (includeEqualToMin()) {
                    return getErrorTextRangeErrorToLowOrEqual(context, value, minString);
                } else {
                    return getErrorTextRangeErrorToLow(context, value, minString);
                }
            }
        }

        // Handle the normal case where we have a required field but they haven't answered it.
        return super.getRequiredText(context, question);
    }

    /**
     * Compares the base state through super.equals, then the six raw strings, treating two nulls
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BaseEditTextProperty)) return false;

        if (!super.equals(o)) return false;
        BaseEditTextProperty that = (BaseEditTextProperty) o;

        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        if (hintText != null ? !hintText.equals(that.hintText) : that.hintText != null) return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) :
                that.placeholder != null)
            return false;
        if (singleLine != null ? !singleLine.equals(that.singleLine) : that.singleLine != null)
            return false;
        if (characterLimit != null ? !characterLimit.equals(that.characterLimit) :
                that.characterLimit != null)
            return false;
        return bordered != null ? bordered.equals(that.bordered) : that.bordered == null;
    }

    /**
     * Folds the same six fields into the base hash with multiplier 31, so objects that are equal
     * under equals hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (singleLine != null ? singleLine.hashCode() : 0);
        result = 31 * result + (characterLimit != null ? characterLimit.hashCode() : 0);
        result = 31 * result + (bordered != null ? bordered.hashCode() : 0);
        return result;
    }

    public BaseEditTextProperty() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, after the base fields; a
     * subclass adding state must append it after the super call in both places.
     */
    protected BaseEditTextProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.hintText = in.readString();
        this.placeholder = in.readString();
        this.singleLine = in.readString();
        this.characterLimit = in.readString();
        this.bordered = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeString(this.hintText);
        dest.writeString(this.placeholder);
        dest.writeString(this.singleLine);
        dest.writeString(this.characterLimit);
        dest.writeString(this.bordered);
    }

}

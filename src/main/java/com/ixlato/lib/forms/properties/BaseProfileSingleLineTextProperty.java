package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLineTextFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseProfileSingleLineTextProperty extends BaseProperties {

    public interface Keys {
        /**
         * Reads "hint_text", the key that BaseEditTextProperty uses for hintText, not the key
         * behind its hint field.
         */
        String HINT = "hint_text";
        String LIVE_VALIDATE = "live_validate";
        String CHARACTER_LIMIT = "character_limit";
        String ENABLED = "enabled";
    }

    public static final int NO_LIMIT = -1;

    public abstract boolean isNumberOnly();

    @Expose
    @SerializedName(Keys.HINT)
    protected String hint;
    @Expose
    @SerializedName(Keys.LIVE_VALIDATE)
    private boolean liveValidate;
    @Expose
    @SerializedName(Keys.CHARACTER_LIMIT)
    private String characterLimit;
    @Expose
    @SerializedName(Keys.ENABLED)
    private boolean enabled;

    /**
     * Get the hint to be displayed in the EDIT text before text has been entered.
     *
     * @return the text hint.
     */
    public String getHint() {
        return hint;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answersObservable) {
        // The view is built from the activity and answers only; isNumberOnly() is not passed to it
        // here.
        return new ProfileSingleLineTextFormView(activity, answersObservable);
    }

    /**
     * Get the character limit for this entry question.
     *
     * @return the character limit as an integer value or NO_LIMIT.
     */
    public int getCharacterLimit() {
        if (!DhUtils.isEmpty(characterLimit)) {
            try {
                return Integer.parseInt(characterLimit);
            } catch (NumberFormatException e) {
                return NO_LIMIT;
            }
        }
        return NO_LIMIT;
    }

    /**
     * Whether or not the answers for this entry question should be validated for each key input, or
     * validated once on save.
     *
     * @return true or false.
     */
    public boolean isLiveValidate() {
        return liveValidate;
    }

    /**
     * Whether or not the answer widget for this entry question should be enabled.
     *
     * @return true or false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BaseProfileSingleLineTextProperty)) return false;

        if (!super.equals(o)) return false;
        BaseProfileSingleLineTextProperty that = (BaseProfileSingleLineTextProperty) o;

        if (liveValidate != that.liveValidate) return false;
        if (enabled != that.enabled) return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        return characterLimit != null ? characterLimit.equals(that.characterLimit) :
                that.characterLimit == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (liveValidate ? 1 : 0);
        result = 31 * result + (characterLimit != null ? characterLimit.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    public BaseProfileSingleLineTextProperty() {
    }

    /**
     * Order must match writeToParcel: base fields, hint, liveValidate byte, characterLimit,
     * enabled byte.
     */
    protected BaseProfileSingleLineTextProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.liveValidate = in.readByte() != 0;
        this.characterLimit = in.readString();
        this.enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeByte(this.liveValidate ? (byte) 1 : (byte) 0);
        dest.writeString(this.characterLimit);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

}

/*
 * Describes a phone-number text field question: it asks for a phone keyboard, sets the character
 * limit to 14 when none is configured, and counts an answer as complete only when it is exactly 10
 * characters long. getQuestionView passes the value of getInputType into the view it builds.
 * isAnswered runs the parent's check before its own length test. No fields are added, so the
 * parcel layout is the parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormPhoneTextFieldView;

import io.reactivex.subjects.BehaviorSubject;

public class DhPhoneTextFieldProperties extends BaseEditTextProperty {
    public static final String TYPE = "PhoneTextField";
    /**
     * Exact length a valid answer must have; for example "5551234567" (10 characters) passes,
     * while "555-123-4567" (12 characters) fails because every character counts.
     */
    private static final int PHONE_NUMBER_LENGTH = 10;
    /**
     * Fallback limit used when no limit is configured; it is larger than PHONE_NUMBER_LENGTH.
     */
    private static final int DEFAULT_MAX_LENGTH = 14;

    private boolean isValidPhoneNumber(String input) {
        return input.length() == PHONE_NUMBER_LENGTH;
    }

    @Override
    public int getCharacterLimit() {
        // An empty limit, or one equal to the text form of NO_LIMIT, falls back to 14; any other
        // value is handled by the parent's getCharacterLimit.
        if (DhUtils.isEmpty(this.characterLimit) || DhUtils.equals(this.characterLimit, String.valueOf(NO_LIMIT))) {
            return DEFAULT_MAX_LENGTH;
        }
        return super.getCharacterLimit();
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        return new EntryFormPhoneTextFieldView(activity, onAnswerPublisher, getInputType());
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // The && short-circuits, so the length test runs only after the parent has accepted the
        // answer for this question.
        return super.isAnswered(question) && isValidPhoneNumber(getAnswer(getKey()));
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    /**
     * Android uses this creator to rebuild instances through the protected parcel constructor, so
     * the concrete type survives unparcelling.
     */
    public static final Parcelable.Creator<DhPhoneTextFieldProperties> CREATOR = new Creator<DhPhoneTextFieldProperties>() {
        @Override
        public DhPhoneTextFieldProperties createFromParcel(Parcel in) {
            return new DhPhoneTextFieldProperties(in);
        }

        @Override
        public DhPhoneTextFieldProperties[] newArray(int size) {
            return new DhPhoneTextFieldProperties[size];
        }
    };

    public DhPhoneTextFieldProperties() {
        super();
    }

    protected DhPhoneTextFieldProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}

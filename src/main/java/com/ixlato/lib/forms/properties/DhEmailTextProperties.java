/*
 * Configures a text field for email addresses. It sets an email keyboard input type, and it
 * tightens the answered check so the answer must also match Android's email pattern.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Patterns;

import com.ixlato.lib.forms.IEntryFormQuestion;

public class DhEmailTextProperties extends BaseEditTextProperty {

    public static final String TYPE = "EmailTextField";

    public DhEmailTextProperties() {
    }

    /**
     * Combines the text class, the email-address variation and the no-suggestions flag as bit
     * flags.
     */
    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    /**
     * matches() requires the whole string to fit the pattern, not just part of it.
     */
    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The && stops early, so the email pattern is tested only after the base check passes.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion entryFormQuestion) {
        return super.isAnswered(entryFormQuestion) && isEmailValid(getAnswer(getKey()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhEmailTextProperties(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DhEmailTextProperties> CREATOR = new Parcelable.Creator<DhEmailTextProperties>() {
        @Override
        public DhEmailTextProperties createFromParcel(Parcel in) {
            return new DhEmailTextProperties(in);
        }

        @Override
        public DhEmailTextProperties[] newArray(int size) {
            return new DhEmailTextProperties[size];
        }
    };
}

/*
 * Phone-number text field that formats input as the user types and saves the number without
 * separators as the answer. bindAnswers resets the input type and text, then attaches one watcher
 * that is created on first use and reused after that.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.DhPhoneTextFieldProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormPhoneTextFieldView
        extends EntryFormEditTextView<DhPhoneTextFieldProperties> {

    private TextWatcher mTextWatcher;

    public EntryFormPhoneTextFieldView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream, int editTextInputType) {
        super(activity, formAnswerStream, editTextInputType);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        mField.setInputType(mInputType);
        if (mTextWatcher != null) {
            // Removing the watcher before setText keeps the bound text from being treated as a
            // user edit and written back as an answer.
            mField.removeTextChangedListener(mTextWatcher);
        }
        mField.setText(getPrimaryKeyAnswer());

        // reuse a single TextWatcher so repeated binds don't stack listeners
        if (mTextWatcher == null) {
            mTextWatcher = new PhoneNumberFormattingTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // Separators added by the formatter are stripped, so a field showing 555-1234
                    // stores 5551234.
                    String cleanString = PhoneNumberUtils.stripSeparators(s.toString());
                    // An empty field, or one holding only separators, saves an empty answer.
                    if (cleanString.length() == 0) {
                        setAnswer(providePrimaryKeyAnswer(""));
                    } else {
                        setAnswer(providePrimaryKeyAnswer(cleanString));
                    }
                }
            };

        } else {
            // An existing watcher is removed again before adding, so only one copy is registered.
            mField.removeTextChangedListener(mTextWatcher);
        }
        mField.addTextChangedListener(mTextWatcher);
    }
}

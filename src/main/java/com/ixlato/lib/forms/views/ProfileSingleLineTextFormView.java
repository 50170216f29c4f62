/*
 * Profile question answered by a single line of text. When the properties enable editing, an
 * EditText is shown and each text change is saved as the primary-key answer, with optional
 * validation as the user types. Otherwise a read-only TextView shows the same answer.
 * bindProperties sets visibility, listeners, hint, length limit and input type, and bindAnswers
 * fills both views but subscribes to edits only when editing is enabled.
 */
package com.ixlato.lib.forms.views;

import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseProfileSingleLineTextProperty;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public class ProfileSingleLineTextFormView extends BaseEntryFormQuestionView<BaseProfileSingleLineTextProperty> implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    private TextView mTvValue;
    private EditText mEtValue;

    public ProfileSingleLineTextFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        // Both views receive the answer because only one of them is visible, and bindProperties
        // chooses which.
        String answer = getPrimaryKeyAnswer();
        mEtValue.setText(answer);
        mTvValue.setText(answer);

        final BaseProfileSingleLineTextProperty property = getProperties();
        // A disabled field gets no text subscription, so its answer is never changed from this
        // view.
        if (property.isEnabled()) {
            addToDisposable(createEditTextObservable(mEtValue)
                    .compose(scheduleUiObservable())
                    .subscribe(new Consumer<String>() {
                                   @Override
                                   public void accept(String answer) {
                                       setAnswer(providePrimaryKeyAnswer(answer));
                                       // With live validation on, isValid(true) runs after every
                                       // saved change.
                                       if (property.isLiveValidate()) {
                                           isValid(true);
                                       }
                                   }
                               }, createActionForError(getKey())
                    ));
        }
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_profile_field, this, true);
        mEtValue = findViewById(R.id.dh_form_profile_field_et_value);
        mTvValue = findViewById(R.id.dh_form_profile_field_tv_value);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Editor actions and focus changes go to shared form utilities; these listeners are
        // attached only while the field is editable.
        return DhFormUtils.handleEditorAction(textView, actionId, mActivity);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        DhFormUtils.handleFocusChange(hasFocus, mEtValue);
    }

    @Override
    public void bindProperties(BaseProfileSingleLineTextProperty properties) {
        boolean enabled = properties.isEnabled();
        DhUtils.setViewVisibility(mEtValue, enabled);
        DhUtils.setViewVisibility(mTvValue, !enabled);
        if (enabled) {
            mEtValue.setSaveEnabled(false);
            mEtValue.setOnEditorActionListener(this);
            mEtValue.setOnFocusChangeListener(this);
        } else {
            // Listeners are cleared when disabled so that a view rebound from enabled to disabled
            // stops reacting to the keyboard and focus.
            mEtValue.setOnEditorActionListener(null);
            mEtValue.setOnFocusChangeListener(null);
        }

        String hint = properties.getHint();
        mEtValue.setHint(hint);
        mTvValue.setHint(hint);

        // A limit of 20 installs a 20-character length filter, while -1 installs an empty filter
        // array, which removes any limit left from an earlier bind.
        int characterLimit = properties.getCharacterLimit();
        // -1 means no limit
        if (characterLimit != -1) {
            mEtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(characterLimit)});
        } else {
            mEtValue.setFilters(new InputFilter[]{});
        }
        if (properties.isNumberOnly()) {
            // Number-only fields accept signed integers; other fields take text with sentence
            // capitalization.
            mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else{
            mEtValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
    }
}

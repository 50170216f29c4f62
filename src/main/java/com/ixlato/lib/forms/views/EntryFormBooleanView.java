/*
 * Shows a checkbox question whose answer is one of two texts from the properties: the on text when
 * checked and the off text otherwise, with that text shown beside the box. Binding restores a
 * saved answer; when the stored value matches neither text, it applies the default and saves it.
 * Later toggles save the matching text.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBooleanProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormBooleanView extends BaseEntryFormQuestionView<DhBooleanProperties> implements CompoundButton.OnCheckedChangeListener {
    private CheckBox mCheckBox;
    private TextView mTextView;

    public EntryFormBooleanView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersProvider) {
        super(activity, answersProvider);
    }

    /**
     * An empty or null on or off text is saved as it is.
     */
    private String booleanToAnswer(boolean isChecked) {
        return isChecked ? getProperties().getOnText() : getProperties().getOffText();
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {
        // The listener is detached so that setChecked during binding does not fire
        // onCheckedChanged; it is reattached at the end.
        mCheckBox.setOnCheckedChangeListener(null);

        String answer = getPrimaryKeyAnswer();

        // Initialize view with saved answer if there is one
        DhBooleanProperties properties = getProperties();
        // Any other stored value, including empty or null, counts as no answer and falls through
        // to the default.
        if (DhUtils.equals(answer, properties.getOnText()) || DhUtils.equals(answer, properties.getOffText())) {
            mTextView.setText(answer);
            mCheckBox.setChecked(DhUtils.equals(answer, properties.getOnText()));
        }
        // Notify parent of default
        else {
            // Only a default value of 1 means checked; any other number gives the off text.
            boolean isChecked = properties.getDefaultValue() == 1;
            mCheckBox.setChecked(isChecked);
            answer = booleanToAnswer(isChecked);
            mTextView.setText(answer);
            setAnswer(providePrimaryKeyAnswer(answer));
        }

        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void bindProperties(DhBooleanProperties properties) {

    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_boolean, this, true);
        mCheckBox = findViewById(R.id.dh_question_view_boolean_check_box);
        mTextView = findViewById(R.id.dh_question_view_boolean_text_view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String answer = booleanToAnswer(isChecked);
        mTextView.setText(answer);
        setAnswer(providePrimaryKeyAnswer(answer));
    }
}

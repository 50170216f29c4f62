/*
 * Handles a multi-select question whose options are chosen in a separate picker screen. A click
 * launches the picker with the options, descriptions, question text and current selection.
 * onActivityResult accepts a result only when the request code, OK status and question key all
 * match. It then saves the chosen list as a JSON array string answer and refreshes the label.
 * bindProperties must run before a click so mValues and mDescriptions are set.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhBaseMultiSelectProperties;
import com.ixlato.lib.forms.properties.DhMultiSelectProperties;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormMultiSelectView
        extends BaseEntryFormButtonQuestionView<DhMultiSelectProperties> {

    protected List<String> mValues;
    protected List<String> mDescriptions;

    public EntryFormMultiSelectView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream) {
        super(activity, formAnswerStream);
    }

    private void displayAnswer(String formattedAnswer) {
        // The label shows the formatted form of the stored JSON string, both on bind and right
        // after a pick.
        mTvLabel.setText(DhBaseMultiSelectProperties.formatAnswer(formattedAnswer));
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        displayAnswer(getPrimaryKeyAnswer());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return;
        }

        // A cancelled picker or a missing intent leaves the existing answer unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // check if its for this question
        if (!DhUtils.equals(DhFormUtils.getQuestionKeyFromDataIntent(data), getKey())) {
            return;
        }

        // Get the list of selected items from the result
        final ArrayList<String> selectedAnswers =
                data.getStringArrayListExtra("options");

        // store the selected values as a single JSON array string
        String formattedAnswer = DhFormUtils.convertStringListToJsonStringArray(selectedAnswers);
        // The answer is saved and then displayed from the same string, so the label matches the
        // stored value.
        setAnswer(providePrimaryKeyAnswer(formattedAnswer));
        displayAnswer(formattedAnswer);
    }

    @Override
    public void bindProperties(DhMultiSelectProperties properties) {
        mValues = properties.getValues();
        mDescriptions = properties.getDescriptions();
        mTvLabel.setHint(properties.getUnselectedText());
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhMultiSelectProperties properties) {
        // The stored answer is decoded back to a list so the picker receives the choices already
        // made.
        Intent intent = DhFormsActivityPicker.getMultiSelectIntent(
                mActivity,
                mValues,
                getKey(),
                DhFormUtils.convertJsonStringArrayToList(getPrimaryKeyAnswer()),
                question.getQuestionText(),
                mDescriptions);
        // Launched from the clickable view with this question's request code, which
        // onActivityResult checks on return.
        startActivityForResult(getClickableView(), intent, getRequestCode());
    }
}

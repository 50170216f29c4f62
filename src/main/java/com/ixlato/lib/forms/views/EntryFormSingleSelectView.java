/*
 * Shows a single-select question as a button that opens a separate picker activity and displays
 * the chosen option as its label. bindProperties stores the options, their descriptions and the
 * hint text, and onClickButton launches the picker with them and this question's key.
 * onActivityResult accepts a result only for this view's request code and question key, stores the
 * "option" extra as the primary answer and shows it. bindAnswers shows the stored answer or, when
 * there is none, applies the default position.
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
import com.ixlato.lib.forms.properties.DhSingleSelectProperties;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormSingleSelectView extends BaseEntryFormButtonQuestionView<DhSingleSelectProperties> {

    protected List<String> mValues;
    protected List<String> mDescriptions;

    public EntryFormSingleSelectView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        super(activity, answers);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        final String answer = getPrimaryKeyAnswer();
        //noinspection ConstantConditions
        mTvLabel.setText(answer);

        final DhSingleSelectProperties properties = getProperties();
        final int defaultPosition = properties.getDefaultPosition();
        if (!DhUtils.isEmpty(answer)) {
            mTvLabel.setText(answer);
        } else if (defaultPosition >= 0) {
            // A default past the end of mValues makes get throw, which is logged and leaves the
            // answer unset.
            try {
                setAnswer(providePrimaryKeyAnswer(mValues.get(properties.getDefaultPosition())));
            } catch (Exception e) {
                timber.log.Timber.e(e, "Error default position out of bounds: %s mValues.size: %s", defaultPosition, mValues.size());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs this view's request code, a successful result and non-null data before anything is
        // read.
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            final String key = DhFormUtils.getQuestionKeyFromDataIntent(data);
            // The key check stops a result meant for another question from being applied here.
            if (DhUtils.equals(key, getKey())) {
                final String answer = data.getStringExtra("option");
                setAnswer(providePrimaryKeyAnswer(answer));
                // The label is set from the stored answer rather than the raw extra, so it shows
                // what setAnswer kept.
                mTvLabel.setText(getPrimaryKeyAnswer());
            }
        }
    }

    @Override
    public void bindProperties(DhSingleSelectProperties properties) {
        mValues = properties.getValues();
        mDescriptions = properties.getDescriptions();
        mTvLabel.setHint(properties.getUnselectedText());
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhSingleSelectProperties properties) {
        final Intent intent = DhFormsActivityPicker.getSingleSelectIntent(mActivity,
                mValues,
                getKey(),
                question.getQuestionText(),
                mDescriptions);
        // The result comes back through onActivityResult with this same request code.
        startActivityForResult(getClickableView(), intent, getRequestCode());
    }
}

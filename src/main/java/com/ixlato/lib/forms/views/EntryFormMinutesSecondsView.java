/*
 * Presents a minutes-and-seconds question as a tappable label and hands view setup, answer binding
 * and clicks to a MinutesSecondsHelper. The helper is only created in bindProperties, so
 * bindAnswers and button clicks depend on bindProperties having run first.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhMinutesSecondsProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormMinutesSecondsView extends BaseEntryFormButtonQuestionView<DhMinutesSecondsProperties> {

    private MinutesSecondsHelper mHelper;

    public EntryFormMinutesSecondsView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream) {
        super(activity, formAnswerStream);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        mHelper.onPostBindView(immutableMap);
    }

    @Override
    public void bindProperties(DhMinutesSecondsProperties properties) {
        // Each call builds a new helper for the current question, replacing any earlier one, and
        // attaches it to the label before the property-driven setup runs.
        mHelper = new MinutesSecondsHelper(this, getQuestion());
        mHelper.createView(mTvLabel);
        mHelper.initViewFromProperties();
        mTvLabel.setHint(properties.getHintText());
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhMinutesSecondsProperties properties) {
        mHelper.onClick();
    }
}

/*
 * An hours-and-minutes question shown as a button, delegating to HourMinutesHelper. bindProperties
 * creates the helper, attaches it to the label, applies the hint from the properties and
 * initialises it. bindAnswers and clicks are forwarded to the helper, so properties must be bound
 * first.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhHoursMinutesProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormHoursMinutesView extends BaseEntryFormButtonQuestionView<DhHoursMinutesProperties>  {

	private HourMinutesHelper mHelper;

    public EntryFormHoursMinutesView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    	// mHelper is null until bindProperties has run.
    	mHelper.onPostBindView(answers);
    }

	@Override
    public void bindProperties(DhHoursMinutesProperties properties) {
    	mHelper = new HourMinutesHelper(this, getQuestion());
    	mHelper.createView(mTvLabel);
    	// The hint text is taken from the properties, unlike the horizontal version, which uses a
    	// string resource.
    	mTvLabel.setHint(properties.getHintText());
    	mHelper.initViewFromProperties();
	}

	@Override
	protected void onClickButton(IEntryFormQuestion q, DhHoursMinutesProperties properties) {
		mHelper.onClick();
	}

}

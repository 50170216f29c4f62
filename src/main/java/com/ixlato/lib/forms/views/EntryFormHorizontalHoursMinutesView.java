/*
 * An hours-and-minutes question shown as a horizontal button row, with the work delegated to
 * HourMinutesHelper. bindProperties creates the helper, attaches it to the label, sets a fixed
 * hint and initialises it. bindAnswers and button clicks both go to that helper, so bindProperties
 * must run first.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhHoursMinutesHorizontalProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormHorizontalHoursMinutesView extends BaseEntryFormButtonHorizontalQuestionView<DhHoursMinutesHorizontalProperties>  {

	private HourMinutesHelper mHelper;

    public EntryFormHorizontalHoursMinutesView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    	// mHelper is null until bindProperties has run.
    	mHelper.onPostBindView(answers);
    }

    @Override
    public void bindProperties(DhHoursMinutesHorizontalProperties properties) {
    	// A new helper is created on every bindProperties call and replaces any earlier one.
    	mHelper = new HourMinutesHelper(this, getQuestion());
    	mHelper.createView(mTvLabel);
    	// The hint comes from a string resource here, not from the properties as in the vertical
    	// version.
    	mTvLabel.setHint(getResources().getString(R.string.dh_forms_entry_view_hm_empty_state));
    	// Runs after createView and after the hint is set.
    	mHelper.initViewFromProperties();
	}

	@Override
	protected void onClickButton(IEntryFormQuestion q, DhHoursMinutesHorizontalProperties properties) {
		mHelper.onClick();
	}

}

/*
 * A quantity-picker question shown as a horizontal button row. QuantityPickerHelper is built
 * around the label when properties are bound, and answers and clicks are forwarded to it.
 * bindProperties must therefore run before bindAnswers or a click.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhQuantityPickerHorizontalProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormHorizontalQuantityPickerView extends BaseEntryFormButtonHorizontalQuestionView<DhQuantityPickerHorizontalProperties> {

	private QuantityPickerHelper mHelper;

    public EntryFormHorizontalQuantityPickerView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    	// mHelper is null until bindProperties has run.
    	mHelper.onPostBindView(answers);
    }

    @Override
    public void bindProperties(DhQuantityPickerHorizontalProperties properties) {
    	// Unlike the hours-minutes views, the helper is given the activity and the label rather
    	// than this view and the question.
    	mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
    	mHelper.initViewFromProperties(this);
	}

	@Override
	protected void onClickButton(IEntryFormQuestion q, DhQuantityPickerHorizontalProperties properties) {
		// The button click is delegated to the helper.
		mHelper.onClick();
	}

}

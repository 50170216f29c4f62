/*
 * Shows a quantity question as a button, handing setup, answer binding and clicks to a
 * QuantityPickerHelper built from the activity and the button's label view.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhQuantityPickerProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormQuantityPickerView extends BaseEntryFormButtonQuestionView<DhQuantityPickerProperties> {

    /**
     * Created in bindProperties, so bindAnswers and clicks need bindProperties to have run first.
     */
    private QuantityPickerHelper mHelper;

    public EntryFormQuantityPickerView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        super(activity, answers);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        mHelper.onPostBindView(answers);
    }

    @Override
    public void bindProperties(DhQuantityPickerProperties properties) {
        mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
        // The properties argument itself is not passed; the helper is given this view instead.
        mHelper.initViewFromProperties(this);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhQuantityPickerProperties properties) {
        mHelper.onClick();
    }


}

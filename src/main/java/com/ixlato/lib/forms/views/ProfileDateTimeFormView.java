/*
 * Profile row for a date or time answer that passes its work to a DatePickerHelper. bindProperties
 * builds the helper with the type given to the constructor, and answer binding and clicks both go
 * through that helper. For that reason, bindProperties must run before bindAnswers or any click.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileDateTimeFormView extends ProfileBaseButtonFormView<BaseTimeProperties> {
    private DatePickerHelper mHelper;

    /**
     * Given to the helper each time bindProperties builds a new one.
     */
    private final int mType;

    public ProfileDateTimeFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject, int type) {
        super(activity, answerSubject);
        mType = type;
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        mHelper.onPostBindView(profileAnswers);
    }

    @Override
    public void bindProperties(BaseTimeProperties properties) {
        mHelper = new DatePickerHelper(this);
        mHelper.setType(mType);
        mHelper.initViewFromProperties(mTvQuestionTitle, mTvLabel);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, BaseTimeProperties properties) {
        mHelper.onClick();
    }
}

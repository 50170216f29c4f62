/*
 * A button-style question that hands date and time handling to DatePickerHelper, with the picker
 * type fixed at construction. The helper is created in bindProperties, so bindProperties must run
 * before bindAnswers or a click, both of which use mHelper.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormDateTimeView extends BaseEntryFormButtonQuestionView<BaseTimeProperties> {
    private final int mType;
    private DatePickerHelper mHelper;

    public EntryFormDateTimeView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersProvider, @DatePickerHelper.Type int type) {
        super(activity, answersProvider);
        mType = type;
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {
        mHelper.onPostBindView(dhFormsImmutableMap);
    }

    @Override
    public void bindProperties(BaseTimeProperties properties) {
        // A new helper is created for each properties bind and starts with no value until
        // bindAnswers restores the saved one.
        mHelper = new DatePickerHelper(this);
        mHelper.setType(mType);
        mHelper.initViewFromProperties(mTvQuestionTitle, mTvLabel);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, BaseTimeProperties properties) {
        mHelper.onClick();
    }
}

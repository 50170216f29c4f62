/*
 * Profile row for a quantity answer that passes display, binding and clicks to a
 * QuantityPickerHelper. The helper is built in createView after the base layout is inflated,
 * because it needs the label view. createView must therefore run before bindProperties,
 * bindAnswers or any click.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.ProfileQuantityPickerProperty;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileQuantityPickerFormView extends ProfileBaseButtonFormView<ProfileQuantityPickerProperty> {
    private QuantityPickerHelper mHelper;

    public ProfileQuantityPickerFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        mHelper.onPostBindView(profileAnswers);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        super.createView(inflater);

        mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
    }

    @Override
    public void bindProperties(ProfileQuantityPickerProperty properties) {
        mHelper.initViewFromProperties(this);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, ProfileQuantityPickerProperty properties) {
        mHelper.onClick();
    }
}

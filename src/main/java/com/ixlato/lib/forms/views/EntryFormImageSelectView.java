/*
 * An image-selector question shown as a button. The label shows the stored answer, and a click
 * opens DhImageSelectorDialog seeded with the current answer. finish maps the dialog's result
 * through the chart result map, stores it and shows it. Stored values use ", " between items,
 * while the value passed to the dialog uses ",".
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.DhImageSelectProperties;
import com.ixlato.lib.forms.ui.DhImageSelectorDialog;
import com.ixlato.lib.forms.ui.imageselectors.DhImageSelectorUtil;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormImageSelectView extends BaseEntryFormButtonQuestionView<DhImageSelectProperties> implements
        DhImageSelectorDialog.ImageSelectorResult {

    public EntryFormImageSelectView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        final String answer = this.getPrimaryKeyAnswer();
        // An empty answer blanks the label so that the hint set in bindProperties shows.
        if (DhUtils.isEmpty(answer)) {
            mTvLabel.setText("");
        } else {
            mTvLabel.setText(answer);
        }
    }

    @Override
    public void finish(String result) {
        if (!DhUtils.isEmpty(result)) {
            String name = DhImageSelectorUtil.getMappedName(result, getProperties().getChartResultMap());
            // Adds a space after each comma for display and storage, for example "a,b" becomes "a,
            // b".
            name = name.replace(",", ", ");
            this.setAnswer(this.providePrimaryKeyAnswer(name));
            mTvLabel.setText(name);
        } else {
            // An empty result clears the label but leaves the stored answer as it was.
            mTvLabel.setText(null);
        }
    }

    @Override
    public void bindProperties(DhImageSelectProperties properties) {
        mTvLabel.setHint(properties.getUnselectedText());
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhImageSelectProperties properties) {
        final String result = getPrimaryKeyAnswer();
        if (!DhUtils.isEmpty(result)) {
            // The stored answer goes through getMappedName, and its ", " separators are collapsed
            // back to ",", so "a, b" is passed as "a,b".
            String valueShort = DhImageSelectorUtil.getMappedName(result, properties.getChartResultMap());
            valueShort = valueShort.replace(", ", ",");
            DhImageSelectorDialog.newInstance(this,
                    valueShort,
                    properties.getSelectorType(),
                    properties.getSelectorTitle(),
                    properties.getSelectorSubTitle())
                    .show(mActivity.getSupportFragmentManager(), "DhImageSelectorDialog");
        } else {
            // With no current answer, the dialog is opened with an empty selection.
            DhImageSelectorDialog.newInstance(this,
                    "",
                    properties.getSelectorType(),
                    properties.getSelectorTitle(),
                    properties.getSelectorSubTitle())
                    .show(mActivity.getSupportFragmentManager(), "DhImageSelectorDialog");
        }
    }
}

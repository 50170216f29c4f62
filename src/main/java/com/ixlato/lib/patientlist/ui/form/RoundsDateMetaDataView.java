/*
 * Shows a read-only label with the date stored under the property's dateKey, re-rendering it each
 * time answers change or are updated. The view keeps no answer of its own, so bindAnswers does
 * nothing, and the placeholder serves as the label's hint.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsDateMetaDataView
    extends RoundsBaseQuestionView<RoundsDateMetaDataProperty> {

    /**
     * Assigned only in createInputView, so setLabel and bindProperties depend on the layout having
     * been inflated first.
     */
    private TextView tvLabel;

    public RoundsDateMetaDataView(AppCompatActivity context,
                                  BehaviorSubject<DhFormsImmutableMap> formAnswersReferenceListener) {
        super(context, formAnswersReferenceListener);
    }

    /**
     * A null from formatDate clears the text, which lets the hint show.
     */
    private void setLabel(String timestamp, RoundsDateMetaDataProperty property) {
        tvLabel.setText(property.formatDate(timestamp));
    }

    @Override
    protected View createInputView(LayoutInflater inflater, ViewGroup container,
                                   boolean attachToRoot) {
        View view = inflater.inflate(R.layout.dh_pl_cb_cpt_button_question, container,
            attachToRoot);
        tvLabel = view.findViewById(R.id.cb_cpt_edit_tv_label);
        return view;
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap answers) {
        super.onAnswerChanged(answers);
        setLabel(answers.get(getProperties().getDateKey()), getProperties());
    }

    @Override
    protected void onAnswersUpdated(DhFormsImmutableMap answers) {
        super.onAnswersUpdated(answers);
        setLabel(answers.get(getProperties().getDateKey()), getProperties());
    }

    @Override
    public void bindProperties(RoundsDateMetaDataProperty properties) {
        super.bindProperties(properties);
        tvLabel.setHint(properties.getPlaceholder());
    }

    /**
     * Left empty on purpose, because the label is driven by another question's answer through the
     * two answer callbacks above.
     */
    @Override
    public void bindAnswers(DhFormsImmutableMap defaultAnswers) {
        // no-op
    }
}

/*
 * Shows a label whose text is the property's mapped value for this question's current answer.
 * createInputView inflates the layout and keeps the label, so it must run before any bind or
 * answer callback, since they all write to that label. Both answer callbacks look up the answer
 * under getKey() and pass it through the property's getMappedValue. bindAnswers reads
 * getPrimaryKeyAnswer instead, and bindProperties puts the placeholder in as the hint.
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

public class RoundsMetaDataMapView
        extends RoundsBaseQuestionView<RoundsMetaDataMapProperty> {

    /**
     * Set only in createInputView and null before then.
     */
    private TextView tvLabel;

    public RoundsMetaDataMapView(AppCompatActivity activity,
                                 BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    protected View createInputView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        final View v = inflater.inflate(R.layout.dh_pl_cb_cpt_button_question,
                parent, attachToRoot);
        tvLabel = v.findViewById(R.id.cb_cpt_edit_tv_label);
        return v;
    }

    /**
     * The parameter called key receives an answer value, not a question key, and getMappedValue
     * turns that value into the text shown.
     */
    private void setLabel(String key, RoundsMetaDataMapProperty question) {
        String value = question.getMappedValue(key);
        tvLabel.setText(value);
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap answers) {
        super.onAnswerChanged(answers);
        setLabel(answers.get(getKey()), getProperties());
    }

    @Override
    protected void onAnswersUpdated(DhFormsImmutableMap answers) {
        super.onAnswersUpdated(answers);
        setLabel(answers.get(getKey()), getProperties());
    }

    /**
     * The passed map is not read; the label comes from the primary key answer alone.
     */
    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        final String primaryKeyAnswer = getPrimaryKeyAnswer();
        setLabel(primaryKeyAnswer, getProperties());
    }

    @Override
    public void bindProperties(RoundsMetaDataMapProperty properties) {
        super.bindProperties(properties);
        tvLabel.setHint(properties.getPlaceholder());
    }
}

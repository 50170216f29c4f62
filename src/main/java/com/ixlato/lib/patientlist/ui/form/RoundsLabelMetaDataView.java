/*
 * Renders the label question as a single italic TextView with the view's background removed. It
 * inflates dh_pl_cb_cpt_button_question and uses only that layout's label TextView. Text comes
 * only from the properties; bindAnswers does nothing because the property contributes no answers.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint ({ "ViewConstructor" })
public class RoundsLabelMetaDataView extends RoundsBaseQuestionView<RoundsLabelMetaDataProperty> {

    private TextView tvLabel;

    public RoundsLabelMetaDataView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> subject) {
        super(context, subject);
    }

    @Override
    protected View createInputView(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View rootView = inflater.inflate(R.layout.dh_pl_cb_cpt_button_question, container, attach);
        tvLabel = rootView.findViewById(R.id.cb_cpt_edit_tv_label);
        // A null typeface keeps the default font family and applies only the italic style.
        tvLabel.setTypeface(null, Typeface.ITALIC);
        return rootView;
    }

    @Override
    public void bindProperties(RoundsLabelMetaDataProperty properties) {
        super.bindProperties(properties);
        tvLabel.setText(properties.getLabel());
        // Clears any background set on this view, so the label shows without a question frame.
        setBackground(null);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    }
}

/*
 * A form question view that shows, in a single TextView, text derived from this question's stored
 * JSON answer. The label is rebuilt on three paths: the initial answer bind, whole-map answer
 * updates and single answer changes. Each path passes the raw answer string to the property's
 * getEnteredByFromJson. The property's placeholder is set as the TextView hint, so it shows
 * whenever that text is empty.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint ({ "ViewConstructor" })
public class RoundsEnteredByView extends BaseEntryFormQuestionView<RoundsEnteredByProperty> {

    private TextView tvLabel;

    public RoundsEnteredByView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> subject) {
        super(context, subject);
    }

    @Override
    public void bindProperties(RoundsEnteredByProperty properties) {
        // tvLabel is assigned in createView, so that method must already have run or this call
        // throws NullPointerException.
        tvLabel.setHint(properties.getPlaceholder());
    }

    @Override
    protected void onAnswersUpdated(DhFormsImmutableMap answers) {
        super.onAnswersUpdated(answers);
        // The super call runs first, then this question's own key is read from the updated map; a
        // missing key passes null on to getEnteredByFromJson.
        setLabel(answers.get(getKey()), getProperties());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        // Uses the base class's primary-key answer instead of reading the passed map.
        setLabel(getPrimaryKeyAnswer(), getProperties());
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap map) {
        super.onAnswerChanged(map);
        setLabel(map.get(getKey()), getProperties());
    }

    @Override
    public void createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dh_pl_form_entered_by, this, true);

        tvLabel = rootView.findViewById(R.id.dh_form_tv_label);
    }

    private void setLabel(String jsonArray, RoundsEnteredByProperty properties) {
        // The answer is a JSON array string; turning it into display text is left entirely to the
        // property.
        tvLabel.setText(properties.getEnteredByFromJson(jsonArray));
    }
}

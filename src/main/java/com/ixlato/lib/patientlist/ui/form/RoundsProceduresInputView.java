/*
 * A button question that edits a list of procedures on another screen and keeps it as JSON in the
 * primary key answer. A click decodes the current answer and starts DhPatientListProcedureActivity
 * with it as the starting selection. onActivityResult takes the "extra_procedures" list, stores it
 * through the property's proceduresToJson and rebinds. The label shows the procedure names
 * separated by commas.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseButtonQuestionView;
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedureActivity;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RoundsProceduresInputView
        extends RoundsBaseButtonQuestionView<RoundsProceduresInputProperty> {

    public RoundsProceduresInputView(AppCompatActivity context,
                                     BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(context, answerSubject);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        mTvLabel.setText(getProceduresAnswerString());
    }

    @Override
    public void bindProperties(RoundsProceduresInputProperty properties) {
        super.bindProperties(properties);
        mTvLabel.setHint(properties.getPlaceholder());
    }

    /**
     * Example: names "Biopsy" and "Suture" give "Biopsy, Suture". A separator is added only once
     * the text is non-empty, so an empty first name followed by "Suture" gives just "Suture".
     */
    private String getProceduresAnswerString() {

        final String json = getPrimaryKeyAnswer();
        final RoundsProceduresInputProperty properties = getProperties();
        final List<DhProcedure> procedures = properties.jsonToProcedures(json);

        String s = "";
        if (!DhUtils.isEmpty(procedures)) {
            final int size = procedures.size();
            for (int i = 0; i < size; i++) {
                if (!DhUtils.isEmpty(s)) {
                    s += ", ";
                }
                final DhProcedure procedure = procedures.get(i);
                s += procedure.getProcedureName();
            }
        }

        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent changes nothing. A returned empty or missing list becomes a null answer,
        // because proceduresToJson returns null for it.
        if (requestCode == getRequestCode() && data != null) {
            final List<DhProcedure> procedures =
                    data.getParcelableArrayListExtra("extra_procedures");
            final String json = getProperties().proceduresToJson(procedures);
            setAnswer(providePrimaryKeyAnswer(json));
            // Rebinding straight away shows the new names in the label.
            bindAnswers(getAnswer());
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, RoundsProceduresInputProperty properties) {

        //first off, we want to get the procedures from the current answer
        // The current selection is passed to the picker.
        List<DhProcedure> procedures = getProperties().jsonToProcedures(getPrimaryKeyAnswer());
        // jsonToProcedures returns the immutable Collections.emptyList() for an empty answer, so
        // it is swapped for a new ArrayList before being handed to the launch intent.
        if (DhUtils.isEmpty(procedures)) {
            procedures = new ArrayList<>();
        }

        final Intent intent = DhPatientListProcedureActivity.getLaunchIntent(getContext(), procedures);
        startActivityForResult(this, intent, getRequestCode());
    }
}

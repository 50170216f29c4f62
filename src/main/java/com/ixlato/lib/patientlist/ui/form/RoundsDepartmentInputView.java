/*
 * Renders a button question that opens the department picker, receives the chosen department as an
 * activity result, and stores it as the property's JSON answer. The label shows the decoded
 * department name and falls back to the placeholder hint when nothing decodes.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentActivity;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseButtonQuestionView;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsDepartmentInputView
    extends RoundsBaseButtonQuestionView<RoundsDepartmentInputProperty> {

    public RoundsDepartmentInputView(AppCompatActivity context,
                                     BehaviorSubject<DhFormsImmutableMap> formAnswersReferenceListener) {
        super(context, formAnswersReferenceListener);
    }

    private String getDepartmentAnswerString() {
        String answer = getPrimaryKeyAnswer();
        DhDepartment dep = getProperties().jsonToDepartment(answer);
        // An empty string leaves the label blank so that the placeholder hint shows.
        return dep != null ? dep.getName() : "";
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap defaultAnswers) {
        mTvLabel.setText(getDepartmentAnswerString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matching the request code keeps out results meant for other questions. A null intent is
        // ignored, and the result code is not checked.
        if (requestCode == getRequestCode() && data != null) {
            DhDepartment department = data.getParcelableExtra(
                "extra_department");
            String json = getProperties().departmentToJson(department);
            // The answer is saved first and the label is then rebuilt from the stored answer, so
            // what is shown matches what was saved.
            setAnswer(providePrimaryKeyAnswer(json));
            bindAnswers(getAnswer());
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, RoundsDepartmentInputProperty props) {
        Intent intent = DhPatientListDepartmentActivity.getLaunchIntent(getContext());
        startActivityForResult(this, intent, getRequestCode());
    }

    @Override
    public void bindProperties(RoundsDepartmentInputProperty properties) {
        super.bindProperties(properties);
        mTvLabel.setHint(properties.getPlaceholder());
    }
}

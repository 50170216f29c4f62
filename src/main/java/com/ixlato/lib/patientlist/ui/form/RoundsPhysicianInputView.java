/*
 * A button question that picks a physician on another screen and stores the choice as JSON in the
 * primary key answer. A click starts DhPatientListPhysicianActivity for a result under this view's
 * request code. onActivityResult reads the "extra_physician" parcelable, turns it into JSON
 * through the property, stores it as the answer and rebinds. The label shows the decoded
 * physician's full name, or nothing.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseButtonQuestionView;
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianActivity;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsPhysicianInputView
        extends RoundsBaseButtonQuestionView<RoundsPhysicianInputProperty> {

    public RoundsPhysicianInputView(AppCompatActivity context,
                                    BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(context, answerSubject);
    }

    /**
     * The passed map is not read; the text is rebuilt from the primary key answer.
     */
    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        mTvLabel.setText(getPhysicianAnswerString());
    }

    @Override
    public void bindProperties(RoundsPhysicianInputProperty properties) {
        super.bindProperties(properties);
        mTvLabel.setHint(properties.getPlaceholder());
    }

    /**
     * An answer that decodes to no physician, such as a missing one, gives an empty string, so the
     * label falls back to its placeholder hint.
     */
    private String getPhysicianAnswerString() {

        final String json = getPrimaryKeyAnswer();
        final DhPhysician physician = getProperties().jsonToPhysician(json);

        if (physician != null) {
            return physician.getFullName();
        } else {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent leaves the stored answer and the label as they were.
        if (requestCode == getRequestCode() && data != null) {
            final DhPhysician physician = data.getParcelableExtra("extra_physician");
            final String json = getProperties().physicianToJson(physician);
            setAnswer(providePrimaryKeyAnswer(json));
            // Rebinding straight away makes the label show the physician just picked.
            bindAnswers(getAnswer());
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, RoundsPhysicianInputProperty properties) {
        final Intent intent = DhPatientListPhysicianActivity.getLaunchIntent(getContext());
        startActivityForResult(this, intent, getRequestCode());
    }
}

/*
 * Form question view that lets the user pick an E/M code on a separate screen and keeps it as the
 * question's answer. A button click launches the picker. The result comes back through
 * onActivityResult, which turns the chosen code into JSON, saves it as the primary-key answer and
 * rebinds. bindAnswers shows the code's name in the label.
 */
package com.ixlato.lib.patientlist.ui.form

import android.annotation.SuppressLint
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeActivity
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseButtonQuestionView

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class RoundsEmCodeInputView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : RoundsBaseButtonQuestionView<RoundsEmCodeInputProperty>(context, answersSubject) {

    /**
     * Cached parsed code. Once it is set, bindAnswers no longer reparses the stored answer.
     */
    private var emCode: DhEmCode? = null

    override fun onClickButton(
        question: IEntryFormQuestion,
        property: RoundsEmCodeInputProperty
    ) {
        startActivityForResult(this, DhPatientListEmCodeActivity.getLaunchIntent(context), requestCode)
    }

    override fun bindProperties(property: RoundsEmCodeInputProperty) {
        super.bindProperties(property)
        mTvLabel.hint = property.placeholder
    }

    override fun bindAnswers(answers: DhFormsImmutableMap) {
        // Parses only while nothing is cached, for example on the first bind of a form that
        // already holds an answer.
        if (emCode == null) {
            emCode = properties.jsonToEmCodes(primaryKeyAnswer)
        }
        mTvLabel.text = emCode?.name
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results carrying another request code, or no data, leave the answer and the label
        // unchanged.
        if (requestCode == this.requestCode && data != null) {
            emCode = data.getParcelableExtra("extra_em_code")
            val emCodeJson = properties.emCodeToJson(emCode)
            // The answer stores the code as a JSON list, as the server sends it; rebinding then
            // shows the name without reparsing, since emCode is set.
            answer = providePrimaryKeyAnswer(emCodeJson)
            bindAnswers(answer)
        }
    }
}

/*
 * Shows a yes/no question as a switch whose state is stored as the primary-key answer. The value
 * is "1" or "0" when the property type is "integer", and "true" or "false" otherwise. bindAnswers
 * sets the switch from the stored answer and only then attaches the change listener, so restoring
 * a value does not write it back. Later changes go through onCheckedChanged, and tapping anywhere
 * on the view flips the switch.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSwitchProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

import io.reactivex.subjects.BehaviorSubject

class MaterialSwitchView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSwitchProperty>(context, answersSubject),
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    override fun bindProperties(properties: MaterialSwitchProperty) {}
    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // Detached first so that setting isChecked below does not call onCheckedChanged.
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).setOnCheckedChangeListener(null)
        // For "integer" only "1" counts as checked; otherwise "true" in any letter case does. A
        // null answer is unchecked.
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isChecked = when (properties.type == "integer") {
            true -> primaryKeyAnswer?.toIntOrNull() == 1
            else -> primaryKeyAnswer?.toBoolean() ?: false
        }
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).setOnCheckedChangeListener(this)
        setOnClickListener(this)
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isEnabled = question.isEditable
        mTvQuestionTitle?.isEnabled = question.isEditable
        // Disabling the whole view as well stops taps on the row from being handled as clicks
        // while the question is read-only.
        isEnabled = question.isEditable
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_switch, this, true)
    }

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // No answer is written while the question is read-only.
        if (question.isEditable) {
            val answer = when (properties.type == "integer") {
                true -> (if (isChecked) 1 else 0).toString()
                else -> isChecked.toString()
            }
            setAnswer(providePrimaryKeyAnswer(answer))
        }
    }

    override fun onClick(v: View) {
        // Flipping the switch calls onCheckedChanged, which stores the new answer.
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isChecked =
                !findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isChecked
    }
}

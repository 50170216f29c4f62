/*
 * Drop-down question built on DhMaterialSpinner, with a locked TextView shown in the spinner's
 * place when the question isn't editable. bindProperties loads the spinner items. bindAnswers
 * selects the saved answer or the default, copies the selection into the locked text, and
 * subscribes to spinner changes to write answers back. The subscription goes into the base class's
 * disposables through addToDisposable.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhMaterialSpinner
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDropDownProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialDropDown(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialDropDownProperty>(context, answersSubject) {

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_drop_down, this, true)
    }

    override fun getQuestionTitleResId() = R.id.formMaterialQuestionTv

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)

        DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.isNotEmpty())
        mTvQuestionTitle?.isEnabled = question.isEditable
        // Exactly one of the spinner and the locked text is visible, chosen by editability.
        DhUtils.setViewVisibility(findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner), question.isEditable)
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formMaterialQuestionLockedTv), !question.isEditable)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {

        val answer = primaryKeyAnswer
        when {
            // A null or empty answer falls back to the properties' default selection; any other
            // answer is selected by its string value.
            answer.isNullOrEmpty() -> {
                findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)
                    .setSelection(properties.getDefaultSelection())
            }
            else -> {
                findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)
                    .setSelection(answer)
            }
        }

        // The locked text is filled only for non-editable questions, because only then is it
        // visible.
        if (!question.isEditable) {
            val currentSelection = findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner).selectedPosition
            findViewById<TextView>(R.id.formMaterialQuestionLockedTv).text = when {
                // With a hint present, position 0 is treated as no selection and the text is
                // cleared. For example, hasHint true and selectedPosition 0 give null, while
                // position 2 shows that item's display text.
                properties.hasHint() && currentSelection == 0 -> null
                else -> findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)
                    .selectedItemDisplay
            }
        }

        // The first emission is dropped and changes are ignored while the question is locked. Each
        // selected value is sent as a String to the setter for this key on the UI scheduler, and
        // errors go to the error action.
        addToDisposable(
            findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)
                .toObservablePair()
                .skip(1)
                .filter { question.isEditable }
                .map { it.second as String }
                .compose(scheduleUiObservable())
                .subscribe(
                    createActionToSetAnswer(key),
                    createActionForError(key)
                )
        )
    }

    override fun bindProperties(properties: MaterialDropDownProperty) {
        with(findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)) {
            // hasHint is passed along so the spinner's items account for a hint entry, and the
            // given layout is used for each drop-down row.
            setItems(
                properties.spinnerValues,
                properties.hasHint(),
                R.layout.dh_form_entry_material_spinner_item_drop
            )
        }
    }

}

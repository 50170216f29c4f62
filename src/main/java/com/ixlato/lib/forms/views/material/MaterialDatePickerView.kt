/*
 * Date question that shows an editable TextInputLayout when the question is editable and a plain
 * locked TextView otherwise, leaving picking and filling the field to DatePickerHelper.
 * bindProperties creates the helper with the constructor's type, and later clicks and answer
 * binding go through it. After binding and after each answer update, the edit field's text is
 * copied into the locked TextView so both views show the same value.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDatePickerProperty
import com.ixlato.lib.forms.views.BaseEntryFormButtonQuestionView
import com.ixlato.lib.forms.views.DatePickerHelper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialDatePickerView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>,
    private val type: Int
) : BaseEntryFormButtonQuestionView<MaterialDatePickerProperty>(context, answersSubject) {

    /**
     * Null until bindProperties runs; the safe calls make clicks and bindAnswers before that point
     * do nothing.
     */
    private var helper: DatePickerHelper? = null

    override fun getLayoutId(): Int = R.layout.dh_form_entry_material_date_picker
    override fun getLabelResId(): Int = R.id.formMaterialDatePickerEt
    override fun getQuestionTitleResId() = R.id.formMaterialQuestionTv

    override fun onClickButton(question: IEntryFormQuestion, properties: MaterialDatePickerProperty) {
        helper?.onClick()
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // The helper fills the edit field from the answers first, so the copy below picks up the
        // current date text.
        helper?.onPostBindView(questionAnswers)

        val tv = findViewById<TextView>(R.id.formMaterialDatePickerLockedTv)
        val value = findViewById<TextInputEditText>(R.id.formMaterialDatePickerEt).text
        tv.text = value

        val inputLayout = findViewById<TextInputLayout>(R.id.formMaterialDatePickerInputLayout)
        // Hint animation is turned off in bindProperties and switched back on only here, after the
        // field has been filled.
        inputLayout.isHintAnimationEnabled = true
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)

        DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.isNotEmpty())
        mTvQuestionTitle?.isEnabled = question.isEditable
        // Exactly one of the locked text and the input layout is visible, chosen by editability.
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formMaterialDatePickerLockedTv), !question.isEditable)
        DhUtils.setViewVisibility(findViewById<TextInputLayout>(R.id.formMaterialDatePickerInputLayout), question.isEditable)
    }

    /**
     * Keeps the locked text in step with answers that change after the first bind.
     */
    override fun onAnswersUpdated(answers: DhFormsImmutableMap) {
        super.onAnswersUpdated(answers)

        val tv = findViewById<TextView>(R.id.formMaterialDatePickerLockedTv)
        val value = findViewById<TextInputEditText>(R.id.formMaterialDatePickerEt).text
        tv.text = value
    }

    override fun bindProperties(properties: MaterialDatePickerProperty) {
        val inputLayout = findViewById<TextInputLayout>(R.id.formMaterialDatePickerInputLayout)
        inputLayout.isHintAnimationEnabled = false

        // The type is set before initViewFromProperties so the helper starts with the type this
        // view was built with.
        helper = DatePickerHelper(this).also {
            it.setType(type)
            it.initViewFromProperties(mTvQuestionTitle, mTvLabel)
        }

        // The edit field's own hint is cleared and the placeholder is shown as the layout's hint
        // instead.
        mTvLabel.hint = null
        findViewById<TextInputLayout>(R.id.formMaterialDatePickerInputLayout).hint = properties.placeholder
    }
}

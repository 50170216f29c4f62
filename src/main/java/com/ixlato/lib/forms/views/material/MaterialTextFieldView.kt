/*
 * Renders one form text question with a Material TextInputLayout, showing either an editable field
 * or a read-only text view of the primary key answer, depending on whether the question is
 * editable. The base class drives it through the bind hooks. bindProperties may attach a phone
 * mask watcher and keep the same formatter in _maskFormatter, which createEditTextObservable later
 * uses to strip the mask from emitted text. applyHint turns hint animation off and bindAnswers
 * turns it back on. Any error on the input layout is cleared on every answers update.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.ui.DhMaskTextWatcher
import com.ixlato.lib.component.ui.DhMaskTextWatcher.MaskFormatter
import com.ixlato.lib.component.ui.DhMaskTextWatcher.PhoneFormatter
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialTextFieldProperty
import com.ixlato.lib.forms.views.EntryFormEditTextView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialTextFieldView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>, questionId: Int): EntryFormEditTextView<MaterialTextFieldProperty>(context, answersSubject, questionId) {

    /**
     * Set only for phone questions; while null, emitted text passes through
     * createEditTextObservable unchanged.
     */
    private var _maskFormatter: MaskFormatter? = null

    override fun getLayoutResId(): Int {
        return R.layout.dh_form_entry_material_text_field
    }

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    override fun getFieldResId(): Int {
        return R.id.formMaterialQuestionEt
    }

    override fun bindProperties(properties: MaterialTextFieldProperty) {
        super.bindProperties(properties)

        // The same formatter instance both formats typing through the watcher and later strips the
        // mask from emitted answers.
        if (properties.isPhone()) {
            val formatter = PhoneFormatter
            mField.addTextChangedListener(DhMaskTextWatcher(formatter))
            _maskFormatter = formatter
        }
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        super.bindAnswers(questionAnswers)
        val lockedTv = findViewById<TextView>(R.id.formMaterialQuestionLockedTv)
        lockedTv.text = getPrimaryKeyAnswer()
        val inputLayout = findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout)
        // Re-enables the animation that applyHint switched off.
        inputLayout.isHintAnimationEnabled = true
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)

        // The locked text view and the input layout get opposite visibility, so exactly one of
        // them shows.
        val hasTitle = question.questionText.isNotEmpty()
        DhUtils.setViewVisibility(mTvQuestionTitle, hasTitle)
        mTvQuestionTitle?.isEnabled = question.isEditable

        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formMaterialQuestionLockedTv), !question.isEditable)
        DhUtils.setViewVisibility(findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout), question.isEditable)
    }

    /**
     * Border settings are ignored for this view.
     */
    override fun applyBordered(isBordered: Boolean) {}

    override fun createEditTextObservable(editText: EditText): Observable<String> {
        // Emit the entered text without the input mask when a formatter is set
        return super.createEditTextObservable(editText).map {
            text -> _maskFormatter?.removeMaskOnText(text) ?: text
        }
    }

    override fun applyHint(hint: String?) {
        val inputLayout = findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout)
        // Animation is off while the hint is set, so the hint is applied without animating.
        inputLayout.isHintAnimationEnabled = false
        inputLayout.hint = hint
    }

    override fun onAnswersUpdated(answers: DhFormsImmutableMap) {
        super.onAnswersUpdated(answers)

        // Each answers update clears any error shown.
        displayErrorOnEditText(null)
    }

    override fun displayErrorOnEditText(error: CharSequence?) {
        val inputLayout = findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout)
        inputLayout.error = error
        // The error area stays enabled only for non-empty text, so both null and "" hide it.
        inputLayout.isErrorEnabled = (error != null && error.isNotEmpty())
    }
}

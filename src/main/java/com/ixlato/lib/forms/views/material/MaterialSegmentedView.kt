/*
 * Shows a single-choice question as a row of toggle buttons, one for each selection value, and
 * stores the chosen value's answer as the primary-key answer. bindProperties builds the buttons
 * and keeps the value list. bindAnswers uses that list to preselect the stored answer and to map
 * later checks back to answers, so it relies on bindProperties having run first. Each button's id
 * is its position in the list, which is what links the two methods.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSegmentedProperty
import com.ixlato.lib.forms.properties.SelectionValue
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.google.android.material.button.MaterialButtonToggleGroup

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
class MaterialSegmentedView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSegmentedProperty>(context, answersSubject) {

    private var selectionValues: List<SelectionValue>? = null

    /**
     * Looked up on first use, so the layout inflated by createView must exist by then.
     */
    private val toggleGroup by lazy(LazyThreadSafetyMode.NONE) { findViewById<MaterialButtonToggleGroup>(R.id.formMaterialSegmented) }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // Finds the stored answer's position; with no value list or no match the result is -1 and
        // nothing is preselected. Because button ids equal positions, a match on the third value
        // checks button id 2.
        val storedIndex = selectionValues?.indexOfFirst { it.answer == primaryKeyAnswer } ?: -1
        if(storedIndex != -1) toggleGroup.check(storedIndex)
        toggleGroup.addOnButtonCheckedListener { _, _, _ ->
            val answer = if(toggleGroup.checkedButtonId == -1) null else selectionValues?.get(toggleGroup.checkedButtonId)?.answer
            // Skips writing when the answer is unchanged, as happens for the preselection made
            // above.
            if(answer != primaryKeyAnswer) setAnswer(providePrimaryKeyAnswer(answer))
        }
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        // only show the title when there is question text
        val text = question.questionText
        DhUtils.setViewVisibility(mTvQuestionTitle, text.isNotEmpty())
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_segmented, this, true)
    }

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun bindProperties(properties: MaterialSegmentedProperty) {
        selectionValues = properties.values
        selectionValues?.forEachIndexed { index, selectionValue ->
            val button = toggleGroup.createToggleButton()
            button.text = selectionValue.display ?: ""
            // The position doubles as the view id so that bindAnswers can turn checkedButtonId
            // back into a list index.
            button.id = index
            toggleGroup.addView(button)
        }
    }
}

/*
 * Renders a segmented question as a MaterialButtonToggleGroup holding one toggle button per entry
 * in properties.values, with each button's id set to that entry's index. bindProperties builds the
 * buttons. bindAnswers checks the button that matches the saved primary answer, then listens for
 * changes and pushes the newly selected value through setAnswer. Because ids equal list indexes,
 * the id the group reports maps straight back into the values list.
 */
package com.ixlato.lib.forms.views

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.DhSegmentedProperties
import com.google.android.material.button.MaterialButtonToggleGroup

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class EntryFormSegmentedView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<DhSegmentedProperties>(context, answersSubject) {

    /**
     * The lookup waits until first use, after createView has inflated the layout; NONE skips
     * synchronization, so this view must be accessed from one thread only.
     */
    private val toggleGroup: MaterialButtonToggleGroup by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<MaterialButtonToggleGroup>(R.id.dh_question_view_segmented_radio_group)
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_view_segmented, this, true)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // indexOf gives -1 when the answer is absent, so nothing is checked; with values
        // ["Low","High"] and answer "High" it gives 1, and the button with id 1 is checked.
        val savedIndex = properties.values.indexOf(primaryKeyAnswer)
        if (savedIndex >= 0) {
            toggleGroup.check(savedIndex)
        }

        // The listener is attached after the saved answer is restored, so that initial check does
        // not write an answer back.
        toggleGroup.addOnButtonCheckedListener(MaterialButtonToggleGroup.OnButtonCheckedListener { group, checkedId, isChecked ->
            val selectedValue = if (toggleGroup.checkedButtonId != View.NO_ID) properties.values?.get(toggleGroup.checkedButtonId) else null
            // selectedValue is null when no button is checked, which clears the answer; setAnswer
            // runs only when the value differs from the current primary answer.
            if (selectedValue != primaryKeyAnswer) {
                setAnswer(this@EntryFormSegmentedView.providePrimaryKeyAnswer(selectedValue))
            }
        })
    }

    override fun bindProperties(properties: DhSegmentedProperties) {
        // Each value becomes a toggle button whose id is its index in the values list
        properties.values.forEachIndexed { index, value ->
            toggleGroup.createToggleButton().also {
                it.text = value
                it.id = index
            }.let {
                toggleGroup.addView(it)
            }
        }
    }
}

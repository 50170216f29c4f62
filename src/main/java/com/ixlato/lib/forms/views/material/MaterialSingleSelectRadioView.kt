/*
 * Shows a single-select question as a recycler list of radio items, with an optional question
 * header row, and keeps the selected item in step with the form's primary-key answer.
 * bindProperties attaches the shared adapter to the recycler, and bindAnswers fills it with the
 * items and the current selection. The adapter's callbacks then update answerObject, reset the
 * items with the new selection and store the new answer. When the question is not editable, the
 * list holds one locked row showing the chosen item's display text instead of the choices.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerAdapterSingleSelect
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSingleSelectRadioProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemLocked
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemQuestion
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemRadio

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
class MaterialSingleSelectRadioView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSingleSelectRadioProperty>(context, answersSubject),
        DhSimpleRecyclerAdapterSingleSelect.SingleSelectListener {

    /**
     * The currently selected radio item, or null when none is chosen; it is handed to the adapter
     * as the selection each time the items are set.
     */
    private var answerObject: MaterialRecyclerItemRadio? = null

    /**
     * Created on first use and shared by bindProperties and the selection callbacks, with this
     * view as its selection listener.
     */
    private val adapter: DhSimpleRecyclerAdapterSingleSelect<IDhSimpleRecyclerItem> by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapterSingleSelect<IDhSimpleRecyclerItem>(context, this)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // Question and adapter items
        val items = mutableListOf<IDhSimpleRecyclerItem>()
        val properties = properties

        // First we must determine if we even have an answer already
        val defaultPropertyAnswer = properties.defaultSelectedItem
        // A stored non-empty answer wins over the property's default, and with neither the key is
        // empty. For example, a stored "b" with default "a" gives "b", and no stored answer with
        // default "a" gives "a".
        val answerKey = when {
            !primaryKeyAnswer.isNullOrEmpty() -> primaryKeyAnswer!!
            defaultPropertyAnswer != null -> defaultPropertyAnswer.answer ?: ""
            else -> ""
        }

        // Now we can scour the adapter items
        val adapterItems = properties.adapterItems
        // Null when no item's answer equals the key, which leaves nothing selected and gives the
        // locked row a null display text.
        answerObject = adapterItems.find { it.answer == answerKey }

        // Add question and items
        question.apply {
            // Add question
            if(!questionText.isNullOrEmpty()) {
                items.add(MaterialRecyclerItemQuestion(
                        question = questionText,
                        editiable = isEditable
                ))
            }

            if(isEditable) {
                items.addAll(adapterItems)
            }else{
                items.add(MaterialRecyclerItemLocked(answerObject?.display))
            }
        }
        adapter.setItems(items, answerObject)
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        // Super method sets title + desc
        super.bindQuestion(question)
        question.apply {
            mTvQuestionTitle?.isEnabled = isEditable
        }
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_recycler_question, this, true)
    }

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun bindProperties(properties: MaterialSingleSelectRadioProperty) {
        val mRvEntryQuestion = findViewById<RecyclerView>(R.id.formMaterialQuestionRecycler)
        DhRecyclerUtils.bindRecycler(mRvEntryQuestion, adapter, null, null, null)
    }

    override fun onSingleSelectItemCleared() {
        // When single select is cleared, we make sure and set our items and answer object
        answerObject = null
        // Resets the items with no selection, using an empty list if the adapter has no items yet.
        adapter.setItems(adapter.items ?: listOf(), answerObject)
        setAnswer(providePrimaryKeyAnswer(null))
    }

    override fun onSingleSelectItemToggled(pos: Int) {
        val selectedItem = adapter.getItem(pos)
        // Header and locked rows are not radio items, so toggles on them change nothing.
        if (selectedItem is MaterialRecyclerItemRadio) {
            // The item counts as chosen only if the adapter now reports it as selected; otherwise
            // the tap deselected it and the answer becomes null.
            val adapterSelect = (adapter.selectedId == selectedItem.recyclerId)
            answerObject = if (adapterSelect) selectedItem else null
            adapter.setItems(adapter.items!!, answerObject)
            val answer = answerObject?.answer
            setAnswer(providePrimaryKeyAnswer(answer))
        }
    }
}

/*
 * Binds a diagnosis row: it shows the code and description, fills a rank spinner from the item's
 * rank pairs, and sends delete and rank changes to the shared listener. bindItem must run before
 * any click or selection, because it sets the lateinit fields that onClick and onItemSelected
 * read. When lockDxSelections is set, the buttons get no click listener, the spinner is disabled,
 * and the delete button and its divider are hidden.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.utils.DhUtils

class SummaryFormCptDiagnosisViewHolder(v: View) :
    SummaryBaseFormViewHolder<SummaryFormCptDiagnosesItem>(v),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Created once per holder on first use and kept across binds; bindItem refills it for each
     * item.
     */
    private val rankAdapter by lazy {
        DhSpinnerObjectAdapter<Int>(
            context,
            false,
            R.layout.dh_cc_form_cpt_item_diagnosis_rank_display,
            R.layout.dh_cc_form_cpt_item_diagnosis_rank_dropdown
        )
    }

    private lateinit var diagnosis: CcDiagnosis
    private lateinit var cpt: CcCptCode
    private lateinit var cptDxItem: SummaryFormCptDiagnosesItem

/**
 * True only while the row's window has focus.
 */
fun isDraggable() = itemView.hasWindowFocus()

    override fun onClick(v: View) {
        // Compares the clicked view's id with the ids of the delete and rank buttons in this row;
        // any other id is ignored.
        when (v.id) {
            itemView.findViewById<FrameLayout>(R.id.cptFormItemDiagnosesBtnDelete).id ->
                listener?.onClickDiagnosisDelete(diagnosis, itemView.findViewById<TextView>(R.id.cptFormItemDiagnosisTvName).text)

            // The rank button opens the spinner's dropdown by forwarding a click to it.
            itemView.findViewById<FrameLayout>(R.id.cptFormItemDiagnosisBtnRank).id ->
                itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).performClick()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedRank =
            @Suppress("UNCHECKED_CAST") (rankAdapter.getItem(position) as Pair<String, Int>).second
        // Choosing the rank the diagnosis already has does nothing, so no update is sent.
        if (selectedRank == diagnosis.rank) return

        // Put the spinner back on the item's current rank; the listener handles the change
        var wasPosition = rankAdapter.getPosition(cptDxItem.dxRank)
        // A dxRank that is missing from the entries falls back to the last entry, as in bindItem;
        // with three ranks that is position 2.
        if (wasPosition < 0) {
            wasPosition = cptDxItem.ranks.lastIndex
        }
        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).setSelection(wasPosition, false)

        // The listener receives the new rank, while the spinner stays on the previous rank.
        listener?.onDiagnosisRankUpdated(cpt, diagnosis, selectedRank)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun bindItem(item: SummaryFormCptDiagnosesItem) {
        cptDxItem = item
        cpt = item.cpt
        diagnosis = item.diagnosis

        itemView.findViewById<TextView>(R.id.cptFormItemDiagnosisTvName).text = getString(
            R.string.dh_cc_summary_diagnosis,
            diagnosis.code, diagnosis.description
        )

        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).adapter = rankAdapter
        rankAdapter.addAll(item.ranks, true, true)
        // The listener is detached while the stored rank is selected and attached again once it is
        // set.
        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).onItemSelectedListener = null
        val position = rankAdapter.getPosition(item.dxRank).let {
            if (it < 0) item.ranks.lastIndex else it
        }
        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).setSelection(position, false)
        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).onItemSelectedListener = this
        // takeIf with let gives this holder when the row is unlocked and null when it is locked,
        // so a locked row gets no click listener.
        itemView.findViewById<FrameLayout>(R.id.cptFormItemDiagnosisBtnRank).setOnClickListener(takeIf { !item.lockDxSelections }?.let { this })
        itemView.findViewById<FrameLayout>(R.id.cptFormItemDiagnosesBtnDelete).setOnClickListener(takeIf { !item.lockDxSelections }?.let { this })
        itemView.findViewById<Spinner>(R.id.cptFormItemDiagnosisRankSpinner).isEnabled = !item.lockDxSelections
        DhUtils.setViewVisibility(itemView.findViewById<FrameLayout>(R.id.cptFormItemDiagnosesBtnDelete), !item.lockDxSelections)
        DhUtils.setViewVisibility(itemView.findViewById<View>(R.id.cptFormItemDiagnosesDeleteDivider), !item.lockDxSelections)
    }
}

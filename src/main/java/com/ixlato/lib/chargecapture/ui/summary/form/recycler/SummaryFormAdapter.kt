/*
 * Binds summary form items through the base simple adapter and hands every form holder the one
 * action listener given at construction. The base class does the item-to-holder binding, and this
 * class adds the listener after the base listener binding has run. Holders that are not form
 * holders are not touched.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.content.Context
import android.view.View
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class SummaryFormAdapter(
        context: Context,
        private val listener: OnFormAdapterActionListener
) : DhSimpleRecyclerAdapter<SummaryItem>(context) {

    override fun onBindViewHolderListeners(item: SummaryItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // The type check skips holders of other kinds. Form holders get the listener again on
        // every bind, so a recycled holder ends up with this adapter's listener.
        if (holder is SummaryBaseFormViewHolder<*>) holder.listener = listener
    }


    /**
     * The form holders call these on user edits and clicks. The host implements the interface and
     * passes it to the adapter's constructor.
     */
    interface OnFormAdapterActionListener {
        fun updateBillingDepartment(billingDepartment: CcSelection?)
        fun updateDateOfService(dateOfServiceMillis: Long?)
        fun updateBillingMessage(billingMessage: String)
        fun updateNoBilling(noBilling: Boolean)
        fun updateLastBillingDate(lastBillingDate: Boolean)
        fun onSelectBillingDepartmentClicked(view: View)
        fun onCopyDiagnosesRankingsChecked(parentCpt: CcCptCode)
        fun onDiagnosisRankUpdated(parentCpt: CcCptCode, diagnosis: CcDiagnosis, newRank: Int)
        fun onClickCptAdd(view: View)
        fun onClickDiagnosisAdd(view: View)
        fun onClickCptItemDelete(cpt: CcCptCode, cptName: CharSequence)
        fun onClickDiagnosisDelete(diagnosis: CcDiagnosis, diagnosisName: CharSequence)
        fun shouldSave()
    }
}

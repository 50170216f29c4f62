/*
 * Multi-select adapter for diagnosis rows. On each bind, the base class attaches its own listeners
 * first, and then this adapter hands the favorite callback to diagnosis rows only, so rows of
 * other holder types, such as the empty placeholder, never receive it.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter

import android.content.Context

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect

internal class DiagnosesTabAdapter(
    context: Context,
    private val favoriteListener: DiagnosisViewHolder.DiagnosisFavoriteListener,
    multiSelectListener: DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener
) : DhSimpleRecyclerAdapterMultiSelect<CcDiagnosis>(context, multiSelectListener) {

    override fun onBindViewHolderListeners(
        item: CcDiagnosis,
        holder: DhSimpleRecyclerBaseViewHolder<*>
    ) {
        // Runs first so the base multi-select wiring is in place for every row type.
        super.onBindViewHolderListeners(item, holder)

        if (holder is DiagnosisViewHolder) {
            holder.favoriteListener = favoriteListener
        }
    }
}

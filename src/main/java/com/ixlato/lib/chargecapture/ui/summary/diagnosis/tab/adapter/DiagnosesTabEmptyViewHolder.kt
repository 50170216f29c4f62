/*
 * Holder for the empty placeholder row; on bind it fills its single text view with the empty-state
 * message given by the placeholder's diagnosis type.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerMultiSelectBaseViewHolder

internal class DiagnosesTabEmptyViewHolder(view: View): DhSimpleRecyclerMultiSelectBaseViewHolder<DiagnosesTabEmpty>(view) {
    override fun bindItem(item: DiagnosesTabEmpty) {
        itemView.findViewById<TextView>(R.id.diagnosisItemTvEmpty).setText(item.type.emptyStateStringResId)
    }
}

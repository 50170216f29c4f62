/*
 * Shows any CcSelection's name in the selectionItemTv text view of the inflated row.
 */
package com.ixlato.lib.chargecapture.ui.selection.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcSelectionViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<CcSelection>(view) {
    override fun bindItem(item: CcSelection) {
        // The view is looked up again on every bind rather than cached.
        val tv: TextView = itemView.findViewById(R.id.selectionItemTv)
        tv.text = item.name
    }
}

package com.ixlato.lib.chargecapture.ui.selection.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

/**
 * ViewHolder used to represent the "None" selection.
 */
class CcSelectionNoneViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<CcSelectionNone>(view) {
    /**
     * The item has no data, so the inflated layout is shown as is.
     */
    override fun bindItem(item: CcSelectionNone) {
    }
}

/*
 * Adapts the match rows to the simple recycler base, using each item's own view type. On bind it
 * hands the add and billing-history listeners to the matching view holders.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.content.Context
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcMatchedAdapter(
    context: Context,
    private val onAddButtonClickedListener: CcMatchedAddViewHolder.OnAddButtonClickedListener,
    private val historicalButtonClickListener: CcMatchedPatientViewHolder.OnHistoricalButtonClickedListener) :
    DhSimpleRecyclerAdapter<CcMatchedItem>(context)
{

    override fun getItemViewType(position: Int): Int {
        // For the header and add rows, the view type is their layout resource id.
        return getItem(position).viewType
    }

    override fun onBindViewHolderListeners(item: CcMatchedItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)

        // Holders of other types, such as the description header, get no listener.
        if(holder is CcMatchedAddViewHolder) {
            holder.onAddButtonClickedListener = onAddButtonClickedListener
        }
        else if (holder is CcMatchedPatientViewHolder) {
            holder.historicalButtonClickListener = historicalButtonClickListener
        }
    }
}

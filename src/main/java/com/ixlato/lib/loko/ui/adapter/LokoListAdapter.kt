/*
 * Adapts a list of LokoListItem rows through the shared simple recycler adapter, and passes the
 * one address and phone click listener it is given to location rows.
 */
package com.ixlato.lib.loko.ui.adapter

import android.content.Context
import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class LokoListAdapter(
    context: Context,
    private val subItemClickListener: OnSubItemInLocationClicked
) : DhSimpleRecyclerAdapter<LokoListItem>(context) {

    interface OnSubItemInLocationClicked {
        fun onAddressClicked(view: View, location: LokoListLocation)
        fun onPhoneNumberClicked(view: View, location: LokoListLocation)
    }

    override fun onBindViewHolderListeners(item: LokoListItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        // Base listener binding runs first, then the location-specific listener is added.
        super.onBindViewHolderListeners(item, holder)
        // Only location holders take this listener; the other holders shown here have no such
        // property.
        if (holder is LokoListLocationViewHolder) holder.subItemClickListener = subItemClickListener
    }

}

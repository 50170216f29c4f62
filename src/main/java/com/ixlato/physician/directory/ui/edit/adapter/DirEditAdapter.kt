/*
 * Recycler adapter for the edit list that, on each bind, hands its single DirEditListener to every
 * DirEditBaseViewHolder so taps in any row reach the same screen.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.content.Context
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class DirEditAdapter(
    context: Context,
    private val listener: DirEditListener
) : DhSimpleRecyclerAdapter<DirEditItem>(context) {

    override fun onBindViewHolderListeners(item: DirEditItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // Holders of other types are left without a listener.
        if (holder is DirEditBaseViewHolder<*>) {
            holder.listener = listener
        }
    }

}

/*
 * Recycler adapter for ModifierInputItem rows that hands its ModifierUpdatedListener to each
 * ModifierInputViewHolder at bind time, so the holder can pass it on to its view.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ModifierInputAdapter(
    context: Context,
    private val modifierListener: ModifierUpdatedListener
) : DhSimpleRecyclerAdapter<ModifierInputItem>(context) {

    override fun onBindViewHolderListeners(item: ModifierInputItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // Holders of other types get no listener.
        if (holder is ModifierInputViewHolder) {
            holder.modifierListener = modifierListener
        }
    }
}

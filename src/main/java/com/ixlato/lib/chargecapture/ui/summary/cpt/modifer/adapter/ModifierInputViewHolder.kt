/*
 * Binds a ModifierInputItem by casting the item view to ModifierInputView and giving it the
 * listener that ModifierInputAdapter set; binding needs that listener to be set first.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ModifierInputViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<ModifierInputItem>(view) {

    var modifierListener: ModifierUpdatedListener? = null

    override fun bindItem(item: ModifierInputItem) {
        val modifierInputView = itemView as ModifierInputView
        modifierInputView.setInput(item, modifierListener!!)
    }
}

/*
 * Shows a category label in its text view, resolved through the item against the holder's context.
 */
package com.ixlato.lib.loko.ui.adapter

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.dh_loko_list_item_category.*

internal class LokoListCategoryViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LokoListCategory>(view) {

    override fun bindItem(item: LokoListCategory) {
        lokoItemCategoryTv.text = item.getDisplayText(context)
    }

}

/*
 * Inflates the empty-search layout and shows it unchanged; the item's query is not displayed.
 */
package com.ixlato.lib.loko.ui.adapter

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

internal class LokoListEmptyViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LokoListEmpty>(view) {

    override fun bindItem(item: LokoListEmpty) {
        // Nothing to bind
    }

}

/*
 * Binds a category header row by showing the item's name; this holder does not display the item's
 * link.
 */
package com.ixlato.lib.locations2.ui.category.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R

class LocationsCategoryHeaderViewHolder(
    view: View
) : DhSimpleRecyclerBaseViewHolder<LocationsCategoryHeader>(view) {

    override fun bindItem(item: LocationsCategoryHeader) = with(itemView) {

        // The view is looked up on each bind rather than cached.
        val tvHeaderName = findViewById<TextView>(R.id.locations2DetailLinkTvName)
        tvHeaderName.text = item.name
    }
}

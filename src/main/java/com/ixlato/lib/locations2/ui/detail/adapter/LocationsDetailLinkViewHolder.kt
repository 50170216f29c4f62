/*
 * Binds a link row by showing its name in the text view; the link value is not read here.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.dh_locations2_detail_item_view_link.view.*

internal class LocationsDetailLinkViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsDetailLink>(view) {
    override fun bindItem(item: LocationsDetailLink) {
        itemView.locations2DetailLinkTvName.text = item.name
    }
}

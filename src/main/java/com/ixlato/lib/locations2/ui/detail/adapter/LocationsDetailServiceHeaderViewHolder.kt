/*
 * Binds the service header by passing both resource ids to setText, which looks up the strings in
 * the view's resources at bind time.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.dh_locations2_detail_item_view_service_header.view.*

internal class LocationsDetailServiceHeaderViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsDetailServiceHeader>(view){
    override fun bindItem(item: LocationsDetailServiceHeader) {
        itemView.locations2DetailHeaderTvTitle.setText(item.titleResId)
        itemView.locations2DetailHeaderTvBody.setText(item.bodyResId)
    }
}

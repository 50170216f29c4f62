/*
 * Binds an image row. An empty URL shows the bundled empty-state drawable, and any other URL is
 * handed to the loadUrl helper for the same ImageView.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import android.widget.ImageView
import com.ixlato.lib.api2.picasso.loadUrl
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import kotlinx.android.synthetic.main.dh_locations2_detail_item_view_image.view.*

internal class LocationsDetailImageViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsDetailImage>(view) {
    override fun bindItem(item: LocationsDetailImage) {
        if (item.imageUrl.isEmpty()) {
            // The scale type is set on both branches because a reused view would otherwise keep
            // the previous row's setting; for example, an empty-state icon could inherit
            // CENTER_CROP.
            itemView.locations2DetailItemImageIv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            itemView.locations2DetailItemImageIv.setImageResource(R.drawable.dh_locations2_ic_empty_state)
        } else {
            itemView.locations2DetailItemImageIv.scaleType = ImageView.ScaleType.CENTER_CROP
            itemView.locations2DetailItemImageIv.loadUrl(item.imageUrl, R.color.dh_selector_color_pressed)
        }

    }
}

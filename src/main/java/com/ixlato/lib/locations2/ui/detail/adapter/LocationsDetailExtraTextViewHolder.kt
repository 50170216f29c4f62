/*
 * Shows an HTML row in a WebView. It resumes the view before each load and pauses it when the row
 * is unbound, so the two calls pair up over each binding of the row.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.dh_locations2_detail_item_view_extra_text.view.*

internal class LocationsDetailExtraTextViewHolder(view: View)
    : DhSimpleRecyclerBaseViewHolder<LocationsDetailExtraText>(view) {
    override fun bindItem(item: LocationsDetailExtraText) {
        itemView.locations2DetailWebView.onResume()
        itemView.locations2DetailWebView.loadDataWithBaseURL(null, item.html, "text/html", "utf-8", null)
    }

    override fun unbindView() {
        super.unbindView()
        itemView.locations2DetailWebView.onPause()
    }
}

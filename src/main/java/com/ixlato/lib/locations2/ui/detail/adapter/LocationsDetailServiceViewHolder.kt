/*
 * Row holder that fills a service entry's row by writing its internal location's name into the
 * row's name text view.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R

internal class LocationsDetailServiceViewHolder(view: View): DhSimpleRecyclerBaseViewHolder<LocationsDetailService>(view) {

    override fun bindItem(item: LocationsDetailService) {
        // Found again on every bind rather than kept in a field.
        val text = itemView.findViewById<TextView>(R.id.locations2DetailInternalTvName)
        text.text = item.internalLocation.name

    }


}

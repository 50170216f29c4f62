/*
 * Holder that shows the emergency header's message in its row's text view.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R

class LocationsEmergencyHeaderViewHolders(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsEmergencyHeader>(view) {

    override fun bindItem(item: LocationsEmergencyHeader) {
        // setText with an int loads that string resource; an id that names no string throws
        // Resources.NotFoundException.
        itemView.findViewById<TextView>(R.id.locations2DetailEmergencyTv).setText(item.messageStringRes)
    }
}

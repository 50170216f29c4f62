/*
 * Holder for the wait-time row; each bind finds the row's time data view and passes it the item's
 * time data.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.time.DhLocations2TimeDataView

class LocationsDetailWaitTimeViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsDetailWaitTime>(view) {

    override fun bindItem(item: LocationsDetailWaitTime) {
        itemView.findViewById<DhLocations2TimeDataView>(R.id.locations2DetailTimeDataView).bindView(item.timeData)
    }
}

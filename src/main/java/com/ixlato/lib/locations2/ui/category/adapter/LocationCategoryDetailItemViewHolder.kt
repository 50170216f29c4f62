/*
 * Fills a category row with a location's name and shows the time data view only when the location
 * has time data, binding that data when present.
 */
package com.ixlato.lib.locations2.ui.category.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.time.DhLocations2TimeDataView

class LocationCategoryDetailItemViewHolder(
    view: View
) : DhSimpleRecyclerBaseViewHolder<LocationCategoryDetailItem>(view) {

    override fun bindItem(item: LocationCategoryDetailItem) = with (itemView) {

        val tvName = findViewById<TextView>(R.id.locations2CategoryTvLocationName)
        tvName.text = item.location.name

        val timeDataView = findViewById<DhLocations2TimeDataView>(R.id.locations2CategoryTimeDataView)
        DhUtils.setViewVisibility(timeDataView, item.location.timeData != null)

        // The bind runs only when data exists; otherwise the view keeps what an earlier bind left,
        // and the visibility call above decides whether it shows.
        if (item.location.timeData != null) {
            timeDataView.bindView(item.location.timeData)
        }
    }
}

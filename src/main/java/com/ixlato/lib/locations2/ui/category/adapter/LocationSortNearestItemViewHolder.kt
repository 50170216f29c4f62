/*
 * Holds the nearest-sort row; binding does nothing because the item carries no data to show.
 */
package com.ixlato.lib.locations2.ui.category.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class LocationSortNearestItemViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationSortNearestItem>(view) {
    override fun bindItem(item: LocationSortNearestItem) {

    }
}

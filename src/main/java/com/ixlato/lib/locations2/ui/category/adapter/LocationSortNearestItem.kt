/*
 * A stateless list item that inflates the nearest-sort row layout and pairs with a view holder
 * that binds nothing. It has no fields, so parcelling writes nothing and reading builds a fresh
 * instance, while INSTANCE offers a shared one. Its recycler id is the empty string, and the
 * layout id serves as its view type.
 */
package com.ixlato.lib.locations2.ui.category.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

class LocationSortNearestItem() : DhLocations2Item, Parcelable {

    override fun getViewType(): Int {
       return R.layout.dh_locations2_category_item_view_nearest_sort
    }

    override fun getRecyclerId(): String {
       // Fixed empty id, equal to that of any LocationCategoryDetailItem whose location has no id.
       return ""
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view: View = inflater.inflate(getViewType(), parent, attachToRoot)
        return LocationSortNearestItemViewHolder(view)
    }

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val INSTANCE = LocationSortNearestItem()

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationSortNearestItem> {
            override fun createFromParcel(parcel: Parcel): LocationSortNearestItem {
                return LocationSortNearestItem(parcel)
            }

            override fun newArray(size: Int): Array<LocationSortNearestItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

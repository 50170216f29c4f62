/*
 * Represents a titled link row of the detail list, carrying a display name and a link. It reports
 * its layout as its view type and pairs the inflated view with the link holder. Both strings are
 * parceled, name first and link second.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

internal data class LocationsDetailLink(
        val name: String,
        val link: String
) : DhLocations2Item, Parcelable {
    override fun getViewType(): Int =
         R.layout.dh_locations2_detail_item_view_link
    /**
     * Only the name forms the row id, so two links that share a name but have different targets
     * report the same id.
     */
    override fun getRecyclerId(): String =
         name

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)

        return LocationsDetailLinkViewHolder(view)
    }

    /**
     * Reads must follow the order used by writeToParcel; swapping them would silently swap name
     * and link, since both are strings.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailLink> = object : Parcelable.Creator<LocationsDetailLink> {
            override fun createFromParcel(source: Parcel): LocationsDetailLink = LocationsDetailLink(source)
            override fun newArray(size: Int): Array<LocationsDetailLink?> = arrayOfNulls(size)
        }
    }
}

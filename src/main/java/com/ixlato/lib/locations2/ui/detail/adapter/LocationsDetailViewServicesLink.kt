/*
 * Recycler item for a services link, keyed by its URL: it names the services-link layout as its
 * view type, inflates that same layout for its holder, and is parcelled by writing and reading the
 * URL string.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

data class LocationsDetailViewServicesLink(val url : String) : DhLocations2Item, Parcelable {

    override fun getViewType() = R.layout.dh_locations2_detail_item_view_services_link

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationsDetailViewServicesLinkHolder(view)
    }

    /**
     * Equal URLs give equal ids, and as a data class two such links are also equal.
     */
    override fun getRecyclerId() = url

    override fun describeContents() = 0

    /**
     * Writes only the URL; the Parcel constructor below must read fields back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    constructor(source: Parcel) : this(source.readString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailViewServicesLink> = object : Parcelable.Creator<LocationsDetailViewServicesLink> {
            override fun createFromParcel(source: Parcel): LocationsDetailViewServicesLink = LocationsDetailViewServicesLink(source)
            override fun newArray(size: Int): Array<LocationsDetailViewServicesLink?> = arrayOfNulls(size)
        }
    }
}

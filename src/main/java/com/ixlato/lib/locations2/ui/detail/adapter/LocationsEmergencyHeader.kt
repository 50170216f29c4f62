/*
 * Recycler item for the emergency header, holding only a string resource id for its message; it
 * uses the header layout as view type and as inflated layout, and parcels as a single int.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

/**
 * Not a data class, so equals is identity: two headers with the same resource id are unequal yet
 * share a recycler id.
 */
class LocationsEmergencyHeader(val messageStringRes: Int) : DhLocations2Item, Parcelable{

    override fun getViewType() = R.layout.dh_locations2_detail_item_view_emergency_header

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationsEmergencyHeaderViewHolders(view)
    }

    override fun getRecyclerId() = messageStringRes.toString()

    override fun describeContents() = 0

    /**
     * Read back by the Parcel constructor with readInt, in the same single-field order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(messageStringRes)
    }

    constructor(source: Parcel) : this(source.readInt())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsEmergencyHeader> = object : Parcelable.Creator<LocationsEmergencyHeader> {
            override fun createFromParcel(source: Parcel): LocationsEmergencyHeader = LocationsEmergencyHeader(source)
            override fun newArray(size: Int): Array<LocationsEmergencyHeader?> = arrayOfNulls(size)
        }
    }
}

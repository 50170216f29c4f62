/*
 * Recycler item for one time data entry: it wraps a single time data object, uses the wait-time
 * layout both as its view type and as the layout it inflates, and parcels itself by nesting that
 * object.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationTimeData
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

data class LocationsDetailWaitTime(val timeData: LocationTimeData) : DhLocations2Item, Parcelable {

    override fun getViewType() = R.layout.dh_locations2_detail_item_view_wait_time

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationsDetailWaitTimeViewHolder(view)
    }

    /**
     * Keyed by the open-time text, so two entries with the same text share an id.
     */
    override fun getRecyclerId() = timeData.openTimeString

    override fun describeContents() = 0

    /**
     * The nested object is written with flags 0 and read back first by the Parcel constructor
     * below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(timeData, 0)
    }

    /**
     * The time data class's own class loader lets the parcel find and build that class when
     * reading.
     */
    constructor(source: Parcel) : this(source.readParcelable<LocationTimeData>(LocationTimeData::class.java.classLoader))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailWaitTime> = object : Parcelable.Creator<LocationsDetailWaitTime> {
            override fun createFromParcel(source: Parcel): LocationsDetailWaitTime = LocationsDetailWaitTime(source)
            override fun newArray(size: Int): Array<LocationsDetailWaitTime?> = arrayOfNulls(size)
        }
    }
}

/*
 * Represents a row for one internal location by wrapping the LocationInternal model and exposing
 * its id and name as non-null strings. The item reports its layout as its view type and pairs the
 * inflated view with the service holder. Only the wrapped model is parceled, and id and name are
 * recomputed from it when the row is read back.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationInternal
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

internal data class LocationsDetailService(
        val internalLocation: LocationInternal
) : DhLocations2Item, Parcelable {
    /**
     * A null id or name becomes an empty string. These body properties stay outside the data
     * class's equals and copy, which use only internalLocation.
     */
    val id: String = internalLocation.id ?: ""
    val name: String = internalLocation.name ?: ""

    override fun getViewType(): Int =
         R.layout.dh_locations2_detail_item_view_internal
    /**
     * Every location with a null id maps to the same empty id.
     */
    override fun getRecyclerId(): String =
         id

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)

        return LocationsDetailServiceViewHolder(view)
    }

    constructor(source: Parcel) : this(
            source.readParcelable<LocationInternal>(LocationInternal::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(internalLocation, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailService> = object : Parcelable.Creator<LocationsDetailService> {
            override fun createFromParcel(source: Parcel): LocationsDetailService = LocationsDetailService(source)
            override fun newArray(size: Int): Array<LocationsDetailService?> = arrayOfNulls(size)
        }
    }
}

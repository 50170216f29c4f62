/*
 * Wraps a LocationDetail as a recycler list item. It gives the row layout as its view type and the
 * location id as its row id, and builds a MainLocationViewHolder from the inflated layout. It goes
 * into a Parcel by writing only the wrapped LocationDetail, so name is taken again from the
 * restored detail.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

class MainLocation(val location: LocationDetail) : Parcelable, DhLocations2Item {

    val name: String = location.name

    override fun getViewType(): Int {
        return R.layout.dh_locations2_main_item_view_location
    }

    override fun getRecyclerId(): String {
        // A null id becomes the empty string, so every location without an id reports the same
        // recycler id.
        return location.id ?: ""
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(getViewType(), parent, attachToRoot)
        return MainLocationViewHolder(view)
    }

    /**
     * Reads back the single parcelable that writeToParcel writes; the !! throws if the parcel held
     * null there.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<LocationDetail>(LocationDetail::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(location, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainLocation> = object : Parcelable.Creator<MainLocation> {
            override fun createFromParcel(source: Parcel): MainLocation = MainLocation(source)
            override fun newArray(size: Int): Array<MainLocation?> = arrayOfNulls(size)
        }
    }
}

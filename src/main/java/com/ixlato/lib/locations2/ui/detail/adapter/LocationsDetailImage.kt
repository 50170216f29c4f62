/*
 * Represents one image row of the detail list, carrying only the image URL. It reports its layout
 * as its view type, inflates that layout and pairs it with the image holder. The URL is the sole
 * Parcel field, written and read in the same slot.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

internal data class LocationsDetailImage(
        val imageUrl: String
) : DhLocations2Item, Parcelable {
    override fun getViewType(): Int =
         R.layout.dh_locations2_detail_item_view_image
    /**
     * The URL is the row id, so rows with the same URL share one id, and every empty-URL row
     * reports the same empty id.
     */
    override fun getRecyclerId(): String =
         imageUrl

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)

        return LocationsDetailImageViewHolder(view)
    }

    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailImage> = object : Parcelable.Creator<LocationsDetailImage> {
            override fun createFromParcel(source: Parcel): LocationsDetailImage = LocationsDetailImage(source)
            override fun newArray(size: Int): Array<LocationsDetailImage?> = arrayOfNulls(size)
        }
    }
}

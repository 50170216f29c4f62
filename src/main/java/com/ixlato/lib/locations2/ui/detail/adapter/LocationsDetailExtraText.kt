/*
 * Represents one HTML row of the detail list. The item names its layout as its view type, inflates
 * that layout and hands the view to the holder that renders the HTML. Being Parcelable lets a list
 * of these rows travel in a Bundle, with the single string written and read back in the same slot.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

internal data class LocationsDetailExtraText(
        val html: String
) : DhLocations2Item, Parcelable {
    override fun getViewType(): Int =
         R.layout.dh_locations2_detail_item_view_extra_text
    /**
     * The HTML text doubles as the row id, so two rows with identical HTML report the same id.
     */
    override fun getRecyclerId(): String =
         html

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)

        return LocationsDetailExtraTextViewHolder(view)
    }

    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(html)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailExtraText> = object : Parcelable.Creator<LocationsDetailExtraText> {
            override fun createFromParcel(source: Parcel): LocationsDetailExtraText = LocationsDetailExtraText(source)
            override fun newArray(size: Int): Array<LocationsDetailExtraText?> = arrayOfNulls(size)
        }
    }
}

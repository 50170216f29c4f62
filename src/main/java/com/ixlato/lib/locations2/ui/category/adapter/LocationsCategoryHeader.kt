/*
 * A category header list item holding a name and a link, inflating the header layout and binding
 * through LocationsCategoryHeaderViewHolder. The name doubles as its recycler id and the layout id
 * as its view type. The two strings go into the parcel as name then link, and the Parcel
 * constructor reads them in that same order, asserting each is non-null.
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

data class LocationsCategoryHeader(
    val name: String,
    val link: String,
) : DhLocations2Item, Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun getViewType(): Int {
       return R.layout.dh_locations2_category_header_view_link
    }

    override fun getRecyclerId(): String {
       // Two headers with the same name share this id.
       return name
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view: View = inflater.inflate(getViewType(), parent, attachToRoot)
        return LocationsCategoryHeaderViewHolder(view)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationsCategoryHeader> {
            override fun createFromParcel(parcel: Parcel): LocationsCategoryHeader {
                return LocationsCategoryHeader(parcel)
            }

            override fun newArray(size: Int): Array<LocationsCategoryHeader?> {
                return arrayOfNulls(size)
            }
        }
    }
}

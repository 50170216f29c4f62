/*
 * Data-class header item holding a title and a display type. It is parcelled as the title string
 * followed by the type's ordinal, and read back in that same order.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationHomeHeaderDisplayType
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

data class MainHeader(val title: String, val type: LocationHomeHeaderDisplayType) : DhLocations2Item, Parcelable {

    override fun getViewType() = R.layout.dh_locations2_main_item_view_header

    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
            MainHeaderViewHolder(inflater.inflate(viewType, parent, attachToRoot))

    /**
     * The title is the recycler id, so two headers with the same title share an id.
     */
    override fun getRecyclerId(): String = title

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(title)
            // The stored value is the enum position, e.g. 1 reads back as the second constant of
            // `LocationHomeHeaderDisplayType`. Reordering the constants changes what a saved
            // parcel restores to.
            writeInt(type.ordinal)
        }
    }

    override fun describeContents() = 0

    constructor(source: Parcel) : this(
            source.readString(),
            LocationHomeHeaderDisplayType.values()[source.readInt()]
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainHeader> = object : Parcelable.Creator<MainHeader> {
            override fun createFromParcel(source: Parcel): MainHeader = MainHeader(source)
            override fun newArray(size: Int): Array<MainHeader?> = arrayOfNulls(size)
        }
    }
}

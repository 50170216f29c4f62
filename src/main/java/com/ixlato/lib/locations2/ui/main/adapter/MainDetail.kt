/*
 * Recycler item for one location in a detail row. At construction it copies the name, address
 * formatter, phone and fax from the `LocationDetail`. Only the location is parcelled, and these
 * fields are derived again when the item is rebuilt from the parcel.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhAddressFormatter
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

class MainDetail(val location: LocationDetail) : Parcelable, DhLocations2Item {

    val name = location.name
    val addressFormatter: DhAddressFormatter = location.addressFormatter
    val phone = location.phone
    val fax = location.fax

    override fun getViewType() = R.layout.dh_locations2_main_item_view_detail

    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
            MainDetailViewHolder(inflater.inflate(viewType, parent, attachToRoot))

    /**
     * A null location id becomes an empty string, so all detail items without an id share the same
     * recycler id.
     */
    override fun getRecyclerId(): String = location.id ?: ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the location is written. The values in the fields above are not stored separately;
        // they come back through the primary constructor.
        dest.writeParcelable(location, 0)
    }

    override fun describeContents() = 0

    constructor(source: Parcel) : this(
            source.readParcelable<LocationDetail>(LocationDetail::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainDetail> = object : Parcelable.Creator<MainDetail> {
            override fun createFromParcel(source: Parcel): MainDetail = MainDetail(source)
            override fun newArray(size: Int): Array<MainDetail?> = arrayOfNulls(size)
        }
    }
}

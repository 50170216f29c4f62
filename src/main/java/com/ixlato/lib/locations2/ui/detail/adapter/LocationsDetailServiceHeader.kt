/*
 * Represents the header row of the service section, holding its title and body as string resource
 * ids rather than text, so the holder resolves them when binding. DEFAULT supplies the standard
 * pair. Both ids are parceled as ints, title first and then body.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

internal data class LocationsDetailServiceHeader(
        val titleResId: Int,
        val bodyResId: Int
) : DhLocations2Item, Parcelable {
    override fun getViewType(): Int =
         R.layout.dh_locations2_detail_item_view_service_header
    /**
     * Only the title resource forms the row id, so two headers with the same title and different
     * bodies share one id.
     */
    override fun getRecyclerId(): String =
         titleResId.toString()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)

        return LocationsDetailServiceHeaderViewHolder(view)
    }

    /**
     * Both fields are ints, so reading them out of the order used by writeToParcel would not fail
     * but would show the body text as the title.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleResId)
        dest.writeInt(bodyResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        internal val DEFAULT = LocationsDetailServiceHeader(
                titleResId = R.string.dh_locations2_detail_service_header_title,
                bodyResId = R.string.dh_locations2_detail_service_header_body
        )
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsDetailServiceHeader> = object : Parcelable.Creator<LocationsDetailServiceHeader> {
            override fun createFromParcel(source: Parcel): LocationsDetailServiceHeader = LocationsDetailServiceHeader(source)
            override fun newArray(size: Int): Array<LocationsDetailServiceHeader?> = arrayOfNulls(size)
        }
    }
}

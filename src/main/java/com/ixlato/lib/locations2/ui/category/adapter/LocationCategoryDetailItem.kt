/*
 * Wraps one LocationDetail as a recycler list item that inflates the category item layout and
 * binds through LocationCategoryDetailItemViewHolder. The layout resource id doubles as the view
 * type, and the location id, or an empty string when it is null, serves as the recycler id.
 * Parcelling writes only the location, and the Parcel constructor reads it back, asserting it is
 * non-null.
 */
package com.ixlato.lib.locations2.ui.category.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

data class LocationCategoryDetailItem(
    val location: LocationDetail
) : DhLocations2Item, Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LocationDetail::class.java.classLoader)!!
    )

    override fun getViewType(): Int {
       return R.layout.dh_locations2_category_item_view
    }

    override fun getRecyclerId(): String {
       // Every location without an id maps to this same empty string.
       return location.id ?: ""
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view: View = inflater.inflate(getViewType(), parent, attachToRoot)
        return LocationCategoryDetailItemViewHolder(view)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(location, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationCategoryDetailItem> {
            override fun createFromParcel(parcel: Parcel): LocationCategoryDetailItem {
                return LocationCategoryDetailItem(parcel)
            }

            override fun newArray(size: Int): Array<LocationCategoryDetailItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

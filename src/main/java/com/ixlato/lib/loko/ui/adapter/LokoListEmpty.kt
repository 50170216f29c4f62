/*
 * Represents the empty-search row for a query, kept as a parcelable item that builds a
 * LokoListEmptyViewHolder from the empty-search layout.
 */
package com.ixlato.lib.loko.ui.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.loko.R

internal data class LokoListEmpty(
    val query: String
) : LokoListItem {

    override fun getViewType(): Int = R.layout.dh_loko_empty_search_view

    /**
     * The query serves as the recycler id, so two empty rows for the same query share an id.
     */
    override fun getRecyclerId(): String =
         query

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*>
            = LokoListEmptyViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LokoListEmpty> = object : Parcelable.Creator<LokoListEmpty> {

            override fun createFromParcel(parcel: Parcel): LokoListEmpty {
                // writeToParcel always writes the non-null query, so this assertion holds for
                // parcels it produced.
                return LokoListEmpty(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LokoListEmpty?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
    }

}

/*
 * Holds one provider row (name, id, favorite flag) and knows how to build its view holder. It can
 * also be written to and read from a Parcel, and built from a provider group response. The Parcel
 * write and the CREATOR read must use the same field order.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider.list

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.ProviderGroupResponse
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

data class CcProviderListItem(val providerName:String, val providerId: String, var isFavorite: Boolean) : CcProvider {

    /**
     * The favorite flag is part of the id, so toggling it gives the row a new id: id "42" marked
     * favorite becomes "provider_item_42true".
     */
    override fun getRecyclerId(): String =
         "provider_item_$providerId$isFavorite"
    override fun getViewType(): Int =
         R.layout.dh_cc_provider_group_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val viewHolder: DhSimpleRecyclerBaseViewHolder<*>
        // viewType is the layout resource returned by getViewType.
        val view = inflater.inflate(viewType, parent, attachToRoot)
        viewHolder = CcProviderViewHolder(view)
        return viewHolder
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name, then id, then the favorite flag as 1 or 0; createFromParcel reads them back in
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerName)
        parcel.writeString(providerId)
        parcel.writeInt(if(isFavorite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcProviderListItem> = object : Parcelable.Creator<CcProviderListItem> {
            override fun createFromParcel(source: Parcel): CcProviderListItem {
                // The !! throws if a null string was read at this position.
                val name = source.readString()!!
                val id = source.readString()!!
                // Any non-zero int reads as favorite.
                val fav = source.readInt() != 0
                return CcProviderListItem(name, id, fav)
            }
            override fun newArray(size: Int): Array<CcProviderListItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies the group name, group name id and favorite flag straight from the response.
         */
        fun fromProviderGroupResponse(response: ProviderGroupResponse): CcProviderListItem {
            return CcProviderListItem(response.providerGroupName, response.providerGroupNameId, response.favoriteFlag)
        }
    }
}

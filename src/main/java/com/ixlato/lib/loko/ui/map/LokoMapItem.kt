/*
 * Holds the map-marker data for one facility. It feeds the maps clustering library as a
 * ClusterItem, turns into the parameters the practice screens take, and writes itself to and reads
 * itself back from a Parcel.
 */
package com.ixlato.lib.loko.ui.map

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.loko.ui.practice.LokoPracticeParams
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class LokoMapItem(
    val location: LatLng,
    val providerGroupNameId: Int,
    val facilityId: Int,
    val practiceType: String
) : Parcelable, ClusterItem {

    override fun getPosition(): LatLng = location
    /**
     * Title and snippet are always empty, so the clustering library gets no marker text from this
     * item.
     */
    override fun getTitle() = ""
    override fun getSnippet() = ""

    fun toPracticeParams() = LokoPracticeParams(
        providerGroupNameId = providerGroupNameId,
        facilityId = facilityId,
        practiceType = practiceType,
        latitude = location.latitude,
        longitude = location.longitude
    )

    /**
     * The write order (location, provider group id, facility id, practice type) must match the
     * read order in createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The LatLng goes first because createFromParcel reads it back first through
        // LatLng.CREATOR.
        location.writeToParcel(parcel, 0)
        parcel.writeInt(providerGroupNameId)
        parcel.writeInt(facilityId)
        parcel.writeString(practiceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LokoMapItem> {
        override fun createFromParcel(parcel: Parcel): LokoMapItem {
            return LokoMapItem(
                LatLng.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LokoMapItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Group membership record for a location, decoded by Moshi from snake-case JSON keys and passed
 * between Android components as a Parcelable. Every field is an optional string, written to the
 * parcel and read back in one fixed order.
 */
package com.ixlato.lib.locations2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LocationPartOf(
        @Json(name = "id") val id: String? = null,
        @Json(name = "groupitemid") val groupitemid: String? = null,
        @Json(name = "grouptypeid") val grouptypeid: String? = null,
        @Json(name = "groupitemname") val groupitemname: String? = null,
        @Json(name = "groupitemdescription") val groupitemdescription: String? = null,
        @Json(name = "groupitemurl") val groupitemurl: String? = null,
        @Json(name = "created_at") val created_at: String? = null,
        @Json(name = "updated_at") val updated_at: String? = null
) : Parcelable {
    /**
     * Rebuilds the object from a parcel; the eight reads must stay in the same order as the writes
     * in writeToParcel, since parcel values carry no names.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(source: Parcel, flags: Int) {
        source.writeString(id)
        source.writeString(groupitemid)
        source.writeString(grouptypeid)
        source.writeString(groupitemname)
        source.writeString(groupitemdescription)
        source.writeString(groupitemurl)
        source.writeString(created_at)
        source.writeString(updated_at)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationPartOf> = object : Parcelable.Creator<LocationPartOf> {
            override fun createFromParcel(parcel: Parcel): LocationPartOf = LocationPartOf(parcel)
            override fun newArray(size: Int): Array<LocationPartOf?> = arrayOfNulls(size)
        }
    }

}

/*
 * Holds an id and name pair parsed by Moshi, which can be written to and read back from an Android
 * Parcel.
 */
package com.ixlato.lib.locations2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LocationCategory(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = ""
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, and a null string fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(source: Parcel, flags: Int) {
        source.writeString(id)
        source.writeString(name)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LocationCategory> = object : Parcelable.Creator<LocationCategory> {
            override fun createFromParcel(parcel: Parcel): LocationCategory = LocationCategory(parcel)
            override fun newArray(size: Int): Array<LocationCategory?> = arrayOfNulls(size)
        }
    }
}

package com.ixlato.lib.locations2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A service inside a main campus, with its indoor directions.
 */
data class LocationInternal(
        @Json(name = "id") val id: String? = null,
        @Json(name = "name") val name: String? = null,
        @Json(name = "part_of") val partOf: LocationPartOf? = null,
        @Json(name = "pathcolor") val pathcolor: String? = null,
        @Json(name = "look_for") val lookFor: String? = null,
        @Json(name = "level") val level: String? = null,
        @Json(name = "garage_address") val garageAddress: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(LocationPartOf::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeParcelable(partOf, flags)
        dest.writeString(pathcolor)
        dest.writeString(lookFor)
        dest.writeString(level)
        dest.writeString(garageAddress)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationInternal> = object : Parcelable.Creator<LocationInternal> {
            override fun createFromParcel(parcel: Parcel): LocationInternal = LocationInternal(parcel)
            override fun newArray(size: Int): Array<LocationInternal?> = arrayOfNulls(size)
        }
    }
}

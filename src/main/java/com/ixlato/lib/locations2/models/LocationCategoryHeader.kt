/*
 * Holds the text and link pair from a category response header, and is parcelable so it can travel
 * between Android components.
 */
package com.ixlato.lib.locations2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LocationCategoryHeader(
    @Json(name = "text") val text: String = "",
    @Json(name = "link") val link: String = ""
) : Parcelable {

    /**
     * The read order must mirror writeToParcel, text first and then link, because reordering
     * either side swaps the values.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationCategoryHeader> = object : Parcelable.Creator<LocationCategoryHeader> {
            override fun createFromParcel(parcel: Parcel): LocationCategoryHeader = LocationCategoryHeader(parcel)
            // Creates an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<LocationCategoryHeader?> = arrayOfNulls(size)
        }
    }
}

package com.ixlato.lib.locations2.models

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhAddressFormatter
import com.squareup.moshi.Json

/**
 * A hospital location. The address formatter is built from the address fields; the coordinates
 * join it only when both are given.
 */
data class LocationDetail(
        @Json(name = "id") val id: String? = null,
        @Json(name = "name") val name: String = "",
        @Json(name = "address1") val address1: String? = null,
        @Json(name = "address2") val address2: String? = null,
        @Json(name = "city") val city: String? = null,
        @Json(name = "state") val state: String? = null,
        @Json(name = "zip") val zip: String? = null,
        @Json(name = "phone") val phone: String? = null,
        @Json(name = "fax") val fax: String? = null,
        @Json(name = "time_data") val timeData: LocationTimeData? = null,
        @Json(name = "url") val url: String? = null,
        @Json(name = "image") val image: String? = null,
        @Json(name = "imagefile") val imagefile: String? = null,
        @Json(name = "extra_info_text") val extraInfoText: String? = null,
        @Json(name = "type") val type: LocationDetailDisplayType? = null,
        @Json(name = "latitude") val latitude: Double? = null,
        @Json(name = "longitude") val longitude: Double? = null
) : Parcelable {

    val addressFormatter: DhAddressFormatter
        get() {
            val both = latitude != null && longitude != null
            return DhAddressFormatter(name, address1, address2, null, city, state, zip,
                    if (both) latitude else null, if (both) longitude else null)
        }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(LocationTimeData::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()?.let { LocationDetailDisplayType.valueOf(it) },
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readValue(Double::class.java.classLoader) as Double?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(address1)
        dest.writeString(address2)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(zip)
        dest.writeString(phone)
        dest.writeString(fax)
        dest.writeParcelable(timeData, flags)
        dest.writeString(url)
        dest.writeString(image)
        dest.writeString(imagefile)
        dest.writeString(extraInfoText)
        dest.writeString(type?.name)
        dest.writeValue(latitude)
        dest.writeValue(longitude)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val EMPTY = LocationDetail()

        @JvmField
        val CREATOR: Parcelable.Creator<LocationDetail> = object : Parcelable.Creator<LocationDetail> {
            override fun createFromParcel(parcel: Parcel): LocationDetail = LocationDetail(parcel)
            override fun newArray(size: Int): Array<LocationDetail?> = arrayOfNulls(size)
        }
    }
}

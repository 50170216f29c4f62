/*
 * Describes a titled group of DhCalcCalculators entries, mapped from the JSON keys "title" and
 * "groups" by Moshi and sent through a Parcel. The parcel holds the title, then a presence marker,
 * then the list size and each element, and createFromParcel must read them in that same order.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DhCalcGroups(
    @Json(name = "title") val title: String? = null,
    @Json(name = "groups") val groups: List<DhCalcCalculators>? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A null list writes only 0; an empty list writes 1 then 0, so the two cases stay
        // distinct.
        if (groups != null) {
            parcel.writeInt(1)
            parcel.writeInt(groups.size)
            groups.forEach { parcel.writeParcelable(it, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DhCalcGroups> {
        override fun createFromParcel(parcel: Parcel): DhCalcGroups {
            val title = parcel.readString()
            val groups = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<DhCalcCalculators>(size)
                // Elements are read with the DhCalcCalculators class loader, and !! throws if any
                // element comes back null.
                repeat(size) { list.add(parcel.readParcelable<DhCalcCalculators>(DhCalcCalculators::class.java.classLoader)!!) }
                list
            } else {
                null
            }
            return DhCalcGroups(title, groups)
        }

        override fun newArray(size: Int): Array<DhCalcGroups?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one form field's display and validation settings, mapped from JSON by Moshi through the
 * @Json names, and lets them travel in an Android Parcel. writeToParcel writes the fields in a
 * fixed order. Each nullable Int, Boolean or list is preceded by a 1/0 presence marker.
 * CREATOR.createFromParcel reads the same sequence back, so any change to one side must be
 * mirrored exactly in the other.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DhCalcFormProperties(
    @Json(name = "placeholder") val placeholder: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "range_high") val rangeHigh: Int? = null,
    @Json(name = "range_high_equal_to") val rangeHighEqualTo: Boolean? = null,
    @Json(name = "range_low") val rangeLow: Int? = null,
    @Json(name = "range_low_equal_to") val rangeLowEqualTo: Boolean? = null,
    @Json(name = "values") val values: List<DhCalcFormPropValues>? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholder)
        parcel.writeString(type)
        // Presence marker: rangeHigh = 10 writes 1 then 10, while null writes only 0 and no value
        // follows.
        if (rangeHigh != null) {
            parcel.writeInt(1)
            parcel.writeInt(rangeHigh)
        } else {
            parcel.writeInt(0)
        }

        if (rangeHighEqualTo != null) {
            parcel.writeInt(1)
            // The Boolean is stored as int 1 or 0, and the reader turns any nonzero value back
            // into true.
            parcel.writeInt(if (rangeHighEqualTo) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (rangeLow != null) {
            parcel.writeInt(1)
            parcel.writeInt(rangeLow)
        } else {
            parcel.writeInt(0)
        }

        if (rangeLowEqualTo != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (rangeLowEqualTo) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // A null list writes just 0, while an empty list writes 1 then size 0, so null and empty
        // stay distinct after a round trip.
        if (values != null) {
            parcel.writeInt(1)
            parcel.writeInt(values.size)
            values.forEach { parcel.writeParcelable(it, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DhCalcFormProperties> {
        override fun createFromParcel(parcel: Parcel): DhCalcFormProperties {
            val placeholder = parcel.readString()
            val type = parcel.readString()
            val hasRangeHigh = parcel.readInt()
            // The value is read only when its marker was nonzero, which keeps the read position
            // aligned with what writeToParcel produced.
            val rangeHigh = if (hasRangeHigh != 0) parcel.readInt() else null
            val hasRangeHighEqualTo = parcel.readInt()
            val rangeHighEqualTo = if (hasRangeHighEqualTo != 0) parcel.readInt() != 0 else null
            val hasRangeLow = parcel.readInt()
            val rangeLow = if (hasRangeLow != 0) parcel.readInt() else null
            val hasRangeLowEqualTo = parcel.readInt()
            val rangeLowEqualTo = if (hasRangeLowEqualTo != 0) parcel.readInt() != 0 else null
            val hasValues = parcel.readInt()
            val values = if (hasValues != 0) {
                val size = parcel.readInt()
                val list = ArrayList<DhCalcFormPropValues>(size)
                // Each element is read with the DhCalcFormPropValues class loader, and !! throws
                // if any element comes back null.
                repeat(size) { list.add(parcel.readParcelable<DhCalcFormPropValues>(DhCalcFormPropValues::class.java.classLoader)!!) }
                list
            } else {
                null
            }
            return DhCalcFormProperties(placeholder, type, rangeHigh, rangeHighEqualTo, rangeLow, rangeLowEqualTo, values)
        }

        override fun newArray(size: Int): Array<DhCalcFormProperties?> {
            return arrayOfNulls(size)
        }
    }
}

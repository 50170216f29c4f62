/*
 * Describes one calculator: a title, a formula string and its input fields, mapped from JSON by
 * Moshi and passed through a Parcel. The parcel holds the title, the formula, a list presence
 * marker, then the field count and each DhCalcFormField. createFromParcel consumes exactly that
 * sequence, so the write and read orders have to change together.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DhCalculator(
    @Json(name = "title") val title: String? = null,
    @Json(name = "formula") val formula: String? = null,
    @Json(name = "fields") val fields: List<DhCalcFormField>? = null,
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(formula)
        // Marker 1 is followed by the count and the elements; marker 0 alone means fields was
        // null, and an empty list still writes 1 then 0.
        if (fields != null){
            parcel.writeInt(1)
            parcel.writeInt(fields.size)
            fields.forEach { parcel.writeParcelable(it, 0) }
        } else{
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DhCalculator> {
        override fun createFromParcel(parcel: Parcel): DhCalculator {
            val title = parcel.readString()
            val formula = parcel.readString()
            val fields = if (parcel.readInt() != 0){
                val size = parcel.readInt()
                val list = ArrayList<DhCalcFormField>(size)
                // Elements are read with the DhCalcFormField class loader, and !! throws if a
                // stored element reads back as null.
                repeat(size){ list.add(parcel.readParcelable<DhCalcFormField>(DhCalcFormField::class.java.classLoader)!!) }
                list
            } else {
                null
            }
            return DhCalculator(title, formula, fields)
        }

        override fun newArray(size: Int): Array<DhCalculator?> {
            return arrayOfNulls(size)
        }
    }
}

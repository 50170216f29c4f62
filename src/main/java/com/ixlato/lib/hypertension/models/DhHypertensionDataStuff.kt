/*
 * Groups three strings with a list of DhHypertensionDataSbp and a list of DhHypertensionDataDbp,
 * all filled by Gson from one JSON object, and parcels the whole tree. writeToParcel passes each
 * list element to that element's own writeToParcel. The Parcel constructor reads the three strings
 * and then rebuilds the two lists through their CREATOR objects, in the same order as they were
 * written.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("unused")
data class DhHypertensionDataStuff(
        @SerializedName("low")
        @Expose
        val low : String,
        @SerializedName("lowCM")
        @Expose
        val lowCM : String,
        @SerializedName("HeightPercentile")
        @Expose
        val heightPercentile : String,
        @SerializedName("SBP")
        @Expose
        val SBP : List<DhHypertensionDataSbp>,
        @SerializedName("DBP")
        @Expose
        val DBP : List<DhHypertensionDataDbp>
    ) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(low)
        parcel.writeString(lowCM)
        parcel.writeString(heightPercentile)
        // writeTypedList stores the element count before the elements, so createTypedArrayList
        // knows how many to read. An empty list comes back as an empty list.
        parcel.writeTypedList(SBP)
        parcel.writeTypedList(DBP)
    }

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createTypedArrayList(DhHypertensionDataSbp.CREATOR)!!,
            parcel.createTypedArrayList(DhHypertensionDataDbp.CREATOR)!!
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DhHypertensionDataStuff> {
        override fun createFromParcel(parcel: Parcel): DhHypertensionDataStuff {
            return DhHypertensionDataStuff(parcel)
        }

        override fun newArray(size: Int): Array<DhHypertensionDataStuff?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Bundles seventeen lists of DhHypertensionDataStuff that Gson fills from a JSON object keyed "1"
 * through "17", and that Android can pass between components as a Parcel. The Parcel constructor
 * and writeToParcel handle the lists purely by position, so both must walk the properties in the
 * same order. CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson matches each JSON key to the property carrying that SerializedName, so a key outside "1" to
 * "17" has no property and is ignored. Expose only takes effect if the Gson instance excludes
 * fields without that annotation.
 */
data class DhHypertensionDataAgeList(
        @Expose @SerializedName("1") val one: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("2") val two: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("3") val three: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("4") val four: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("5") val five: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("6") val six: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("7") val seven: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("8") val eight: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("9") val nine: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("10") val ten: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("11") val eleven: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("12") val twelve: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("13") val thirteen: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("14") val fourteen: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("15") val fifteen: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("16") val sixteen: List<DhHypertensionDataStuff>,
        @Expose @SerializedName("17") val seventeen: List<DhHypertensionDataStuff>
) : Parcelable {
    /**
     * Each createTypedArrayList call consumes the next list that writeTypedList stored. The n-th
     * call therefore fills the n-th property, whatever name it was written under.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR),
            parcel.createTypedArrayList(DhHypertensionDataStuff.CREATOR)
    )

    /**
     * The write order must mirror the read order in the Parcel constructor. If five were skipped
     * here, the reader would put six's list into five, and every later list would shift by one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(one)
        parcel.writeTypedList(two)
        parcel.writeTypedList(three)
        parcel.writeTypedList(four)
        parcel.writeTypedList(five)
        parcel.writeTypedList(six)
        parcel.writeTypedList(seven)
        parcel.writeTypedList(eight)
        parcel.writeTypedList(nine)
        parcel.writeTypedList(ten)
        parcel.writeTypedList(eleven)
        parcel.writeTypedList(twelve)
        parcel.writeTypedList(thirteen)
        parcel.writeTypedList(fourteen)
        parcel.writeTypedList(fifteen)
        parcel.writeTypedList(sixteen)
        parcel.writeTypedList(seventeen)
    }

    /**
     * Returning 0 means no file descriptors are flagged in the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, the class exposes a static CREATOR field.
     * Android looks up that field to unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<DhHypertensionDataAgeList> {
        override fun createFromParcel(parcel: Parcel): DhHypertensionDataAgeList {
            return DhHypertensionDataAgeList(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<DhHypertensionDataAgeList?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models a patient's billing history: patient identity fields, a list of admissions, and for each
 * admission a list of encounters with CPT and diagnosis code lists. Moshi fills it from JSON using
 * the @Json keys, and Android Parcels carry it between components. At each level, writeToParcel
 * writes fields in a fixed order and the Parcel constructor reads them back in exactly that order.
 * A nested list is written as a count followed by each element's own fields, and read back by
 * calling the child CREATOR that many times. Any reordering in a writer must be mirrored in its
 * constructor.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class HistoricalBillingResponse(
    @Json(name = "patientId") val patientId: String = "",
    @Json(name = "patientName") val patientName: String = "",
    @Json(name = "patientDOB") val patientDob: String = "",
    @Json(name = "patientMRN") val patientMrn: String = "",
    @Json(name = "admissions") val admissions: List<Admissions> = emptyList(),
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Each !! throws if a null string
     * sits at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<Admissions>().apply {
            // The admission count comes from the int written before the elements. For example, 2
            // makes createFromParcel run twice, and each call consumes one admission's full field
            // sequence.
            val size = parcel.readInt()
            repeat(size) {
                add(Admissions.CREATOR.createFromParcel(parcel))
            }
        }
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(patientId)
        parcel.writeString(patientName)
        parcel.writeString(patientDob)
        parcel.writeString(patientMrn)
        parcel.writeInt(admissions.size)
        // Elements are written inline with no type marker, so the reader must already know to use
        // Admissions.CREATOR.
        admissions.forEach { it.writeToParcel(parcel, 0) }
    }

    /**
     * Returns 0 because none of these classes hold file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HistoricalBillingResponse> {
        override fun createFromParcel(parcel: Parcel): HistoricalBillingResponse {
            return HistoricalBillingResponse(parcel)
        }

        override fun newArray(size: Int): Array<HistoricalBillingResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class Admissions(
        @Json(name = "patientFirstBillDate") val patientFirstBillDate: String = "",
        @Json(name = "patientLastBillDate") val patientLastBillDate: String = "",
        @Json(name = "providerGroupName") val providerGroupName: String = "",
        @Json(name = "facilityName") val facilityName: String = "",
        @Json(name = "consultationFlag") val consultationFlag: Boolean = false,
        @Json(name = "encounters") val encounters: List<Encounter> = emptyList(),
        @Json(name = "referringPhysicianName") val referringPhysicianName: String = "",
    ) : Parcelable {
        /**
         * Field order is four strings, the flag as an int, the encounter count and encounters,
         * then referringPhysicianName last. This matches writeToParcel below.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            mutableListOf<Encounter>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    add(Encounter.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()!!,
        ) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(patientFirstBillDate)
            parcel.writeString(patientLastBillDate)
            parcel.writeString(providerGroupName)
            parcel.writeString(facilityName)
            // The flag is stored as 1 or 0. The reader treats any nonzero int as true.
            parcel.writeInt(if (consultationFlag) 1 else 0)
            parcel.writeInt(encounters.size)
            encounters.forEach { it.writeToParcel(parcel, 0) }
            // This is written after every encounter, so the constructor reads it only once the
            // encounter loop has consumed all of them.
            parcel.writeString(referringPhysicianName)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Admissions> {
            override fun createFromParcel(parcel: Parcel): Admissions {
                return Admissions(parcel)
            }

            override fun newArray(size: Int): Array<Admissions?> {
                return arrayOfNulls(size)
            }
        }

        data class Encounter(
            @Json(name = "dateOfService") val dateOfService: String = "",
            @Json(name = "providerName") val providerName: String = "",
            @Json(name = "departmentName") val departmentName: String = "",
            @Json(name = "cptCodes") val cptCodes: List<String> = emptyList(),
            @Json(name = "diagnosisCodes") val diagnosisCodes: List<String> = emptyList(),
        ) : Parcelable {
            /**
             * createStringArrayList reads the length-prefixed lists that writeStringList produces.
             * The two code lists are read in the same order they are written.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
            ) {}

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(dateOfService)
                parcel.writeString(providerName)
                parcel.writeString(departmentName)
                parcel.writeStringList(cptCodes)
                parcel.writeStringList(diagnosisCodes)
            }

            override fun describeContents(): Int = 0

            companion object CREATOR : Parcelable.Creator<Encounter> {
                override fun createFromParcel(parcel: Parcel): Encounter {
                    return Encounter(parcel)
                }

                /**
                 * Parcel uses this to allocate typed arrays. The slots start as null until they
                 * are filled.
                 */
                override fun newArray(size: Int): Array<Encounter?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

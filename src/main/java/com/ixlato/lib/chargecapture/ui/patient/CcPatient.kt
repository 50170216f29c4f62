/*
 * Carries a patient's identifiers, name and first billing date between Android components as a
 * Parcelable data class, with parceling written by hand.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.os.Parcel
import android.os.Parcelable

data class CcPatient(
    val patientId: String,
    val patientName: String,
    val censusId: String,
    val firstBillingDate: Long,
    val admissionId: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The field order here must match the reads in createFromParcel. firstBillingDate is the only
     * Long, written with writeLong and read with readLong.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(patientId)
        dest.writeString(patientName)
        dest.writeString(censusId)
        dest.writeLong(firstBillingDate)
        dest.writeString(admissionId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcPatient> = object : Parcelable.Creator<CcPatient> {
            override fun createFromParcel(source: Parcel): CcPatient {
                return CcPatient(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readLong(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<CcPatient?> = arrayOfNulls(size)
        }
    }
}

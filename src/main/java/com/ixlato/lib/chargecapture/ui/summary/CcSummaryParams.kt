/*
 * Carries the patient, bill and user details that the charge-capture summary screen needs, packed
 * into and out of a Parcel so it can travel in an Intent or saved state. writeToParcel and
 * createFromParcel must keep the same field order, because the Parcel holds no names. Booleans
 * travel as ints, and each nullable Long is preceded by a 1/0 presence marker.
 */
package com.ixlato.lib.chargecapture.ui.summary

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.selection.CcSelection

data class CcSummaryParams(
    val ccUser: CcUserType,
    val patientId: String,
    val admissionId: String,
    val censusId: String,
    val patientName: String,
    val lastBillFlagSet: Boolean,
    val billingMessage: String,
    val firstBillDate: Long?,
    val billId: String,
    val billDateMillis: Long?,
    val patientIsActive: Boolean,
    val lastDepartment: CcSelection?,
    val isNewUser: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ccUser, flags)
        parcel.writeString(patientId)
        parcel.writeString(admissionId)
        parcel.writeString(censusId)
        parcel.writeString(patientName)
        parcel.writeInt(if (lastBillFlagSet) 1 else 0)
        parcel.writeString(billingMessage)
        // The marker tells the reader whether a long follows; e.g. firstBillDate = null writes
        // only 0, so the next value read is billId's string.
        if (firstBillDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(firstBillDate)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(billId)
        if (billDateMillis != null) {
            parcel.writeInt(1)
            parcel.writeLong(billDateMillis)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (patientIsActive) 1 else 0)
        // lastDepartment may be null, and it is read back without !!, so null is kept.
        parcel.writeParcelable(lastDepartment, flags)
        parcel.writeInt(if (isNewUser) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CcSummaryParams> {
        override fun createFromParcel(parcel: Parcel): CcSummaryParams {
            // Reads in exactly the write order. Each !! throws if a required string or the user
            // type comes back null, e.g. from a parcel whose layout differs.
            return CcSummaryParams(
                parcel.readParcelable<CcUserType>(CcSummaryParams::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readInt() != 0,
                parcel.readParcelable<CcSelection>(CcSummaryParams::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CcSummaryParams?> {
            return arrayOfNulls(size)
        }
    }
}

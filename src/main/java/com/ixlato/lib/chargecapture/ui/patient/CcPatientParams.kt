/*
 * Carries the inputs that open the patient screen as a Parcelable so they can pass between Android
 * components. The factory methods build either a blank create request or one that names an
 * existing patient admission. The init check makes patientId and admissionId either both empty or
 * both set. writeToParcel and CREATOR must keep the same field order.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.CcUserType

class CcPatientParams(
    val ccUser: CcUserType,
    val patientId: String,
    val lastBillFlagSet: Boolean,
    val providerGroupId: String,
    val admissionId: String,
    val censusId: String
) : Parcelable {

    /**
     * Rejects exactly one of the two ids being empty: patientId "p1" with admissionId "" throws
     * IllegalArgumentException, while both empty or both set pass.
     */
    init {
        require(
            !(patientId.isNotEmpty() && admissionId.isEmpty() ||
                    patientId.isEmpty() && admissionId.isNotEmpty())
        ) { "Error if you set patientId or admissionId you need to set the other id..." }
    }

    fun isEditPatient(): Boolean {
        return patientId.isNotEmpty() && admissionId.isNotEmpty()
    }

    companion object {

        @JvmStatic
        fun create(ccUser: CcUserType): CcPatientParams {
            // A create request takes its provider group from the user and leaves all ids empty, so
            // isEditPatient returns false.
            return CcPatientParams(ccUser, "", false, ccUser.providerGroupNameId, "", "")
        }

        @JvmStatic
        fun edit(
            ccUser: CcUserType,
            patientId: String,
            lastBillFlagSet: Boolean,
            providerGroupId: String,
            admissionId: String,
            censusId: String
        ): CcPatientParams {
            return CcPatientParams(ccUser, patientId, lastBillFlagSet, providerGroupId, admissionId, censusId)
        }

        /**
         * The parameter order puts admissionId before providerGroupId, unlike edit, but both
         * factories pass them to the same constructor positions.
         */
        @JvmStatic
        fun fromPatientToReadmit(
            ccUser: CcUserType,
            patientId: String,
            lastBillFlagSet: Boolean,
            admissionId: String,
            providerGroupId: String,
            censusId: String
        ): CcPatientParams {
            return CcPatientParams(ccUser, patientId, lastBillFlagSet, providerGroupId, admissionId, censusId)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CcPatientParams> = object : Parcelable.Creator<CcPatientParams> {
            override fun createFromParcel(parcel: Parcel): CcPatientParams {
                // Reads in the order writeToParcel writes. The boolean is stored as an int,
                // nonzero meaning true, and a null string or user fails the non-null assertion.
                return CcPatientParams(
                    parcel.readParcelable<CcUserType>(CcPatientParams::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<CcPatientParams?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ccUser, flags)
        parcel.writeString(patientId)
        parcel.writeInt(if (lastBillFlagSet) 1 else 0)
        parcel.writeString(providerGroupId)
        parcel.writeString(admissionId)
        parcel.writeString(censusId)
    }
}

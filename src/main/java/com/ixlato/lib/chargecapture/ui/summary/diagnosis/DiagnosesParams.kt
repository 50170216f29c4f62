/*
 * Carries the inputs of the diagnosis screen and moves them through an Android Parcel. The
 * secondary constructor fills every field from the summary screen's params and view model.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order,
 * because a Parcel stores only values and no field names. Any field added or reordered has to
 * change both sides together.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import com.ixlato.lib.chargecapture.ccParcelizeCreator

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryViewModel

class DiagnosesParams constructor(
    val facility: FacilityInfo,
    val departmentId: String,
    val billingId: String,
    val patientName: String,
    val currentlySelected: List<CcDiagnosis>,
    val patientId: String,
    val admissionId: String,
    val dateOfServiceMillis: Long?,
    val ccUserType: CcUserType
) : Parcelable {

    constructor(summaryParams: CcSummaryParams, viewModel: CcSummaryViewModel) : this(
        facility = summaryParams.ccUser.selectedFacility,
        departmentId = viewModel.departmentId,
        billingId = viewModel.billId,
        patientName = viewModel.patientName,
        currentlySelected = viewModel.currentlySelectedDx,
        patientId = summaryParams.patientId,
        admissionId = summaryParams.admissionId,
        dateOfServiceMillis = viewModel.getDateOfServiceMillis(),
        ccUserType = summaryParams.ccUser
    )

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The facility writes itself with no presence marker, and createFromParcel reads it
            // back through ccParcelizeCreator at the same position.
            facility.writeToParcel(parcel, 0)
            writeString(departmentId)
            writeString(billingId)
            writeString(patientName)
            // The count goes first so the reader knows how many parcelables to read. For example,
            // a size of 2 is followed by two entries.
            writeInt(currentlySelected.size)
            currentlySelected.forEach { writeParcelable(it, flags) }
            writeString(patientId)
            writeString(admissionId)

            // A nullable Long has no direct Parcel form, so a 1 followed by the value is written,
            // or only a 0 for null.
            if (dateOfServiceMillis != null) {
                writeInt(1)
                writeLong(dateOfServiceMillis)
            } else {
                writeInt(0)
            }
            writeParcelable(ccUserType, flags)
        }
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DiagnosesParams> {
            override fun createFromParcel(input: Parcel): DiagnosesParams = input.run {
                // Reads back in write order.
                DiagnosesParams(
                    facility = ccParcelizeCreator<FacilityInfo>().createFromParcel(this) as FacilityInfo,
                    departmentId = readString(),
                    billingId = readString(),
                    patientName = readString(),
                    currentlySelected = MutableList(readInt()) {
                        // The class loader lets readParcelable find CcDiagnosis.
                        readParcelable<CcDiagnosis>(DiagnosesParams::class.java.classLoader)
                    },
                    patientId = readString(),
                    admissionId = readString(),
                    dateOfServiceMillis =  if (readInt() != 0) readLong() else null,
                    ccUserType = readParcelable<CcUserType>(DiagnosesParams::class.java.classLoader)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DiagnosesParams>(size)
        }
    }
}

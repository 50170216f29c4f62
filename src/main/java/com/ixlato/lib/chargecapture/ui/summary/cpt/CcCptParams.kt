/*
 * Carries the context the CPT screens need, such as user, patient, admission, billing, facility,
 * service date, chosen codes and diagnoses, as parcelable data. It is built from the summary
 * params and view model, and it turns itself into the params for the code, modifier and diagnosis
 * screens. Parcelling is written by hand, so writeToParcel and createFromParcel must handle the
 * fields in the same order, with the same presence flags and count prefixes.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import com.ixlato.lib.chargecapture.ccParcelizeCreator

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryViewModel
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams

data class CcCptParams(
    val ccUserType: CcUserType,
    val billingId: String,
    val patientId: String,
    val admissionId: String,
    val patientName: String,
    val employeeId:String,
    val facility: FacilityInfo,
    val billingInfo: BillingIdInfo,
    val dateOfServiceMillis: Long?,
    val selectedCcCptCodes: List<CcCptCode>,
    private val departmentId: String,
    private val currentlySelectedDx: List<CcDiagnosis>
) : Parcelable {
    /**
     * Builds from the summary screen; selectedBilling must be non-null or the !! throws a
     * NullPointerException, and each selected code is the cpt of one entry in the view model's
     * code data.
     */
    constructor(summaryParams: CcSummaryParams, viewModel: CcSummaryViewModel)
            : this(
        summaryParams.ccUser,
        viewModel.billId,
        summaryParams.patientId,
        summaryParams.admissionId,
        viewModel.patientName,
        summaryParams.ccUser.employeeId,
        summaryParams.ccUser.selectedFacility,
        summaryParams.ccUser.selectedBilling!!,
        viewModel.getDateOfServiceMillis(),
        viewModel.cptCodeData.map { it.cpt },
        viewModel.departmentId,
        viewModel.currentlySelectedDx
    )

    /**
     * Takes facility and billing from the user type, not from the facility and billingInfo fields,
     * and also throws if selectedBilling is null.
     */
    fun toCptCodeParams(selected: List<CcCptCode>): CptCodeParams = CptCodeParams(
        ccUserType.selectedFacility,
        ccUserType.selectedBilling!!,
        billingId,
        admissionId,
        patientId,
        employeeId,
        selected
    )

    /**
     * The group id comes from the passed code, and the last supervising level and physician pass
     * through unchanged, possibly null.
     */
    fun toCptModifierParams(
        cptCode: CcCptCode,
        lastSupervisingLevel: CcCptSupervisingLevel?,
        lastSupervisingPhysician: CcSelection?
    ): CptModifierParams = CptModifierParams(
        cptCode,
        cptCode.cptGroupId,
        ccUserType,
        lastSupervisingLevel,
        lastSupervisingPhysician
    )

    fun toDiagnosisParams(): DiagnosesParams = DiagnosesParams(
        facility,
        departmentId,
        billingId,
        patientName,
        currentlySelectedDx,
        patientId,
        admissionId,
        dateOfServiceMillis,
        ccUserType
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ccUserType, flags)
        parcel.writeString(billingId)
        parcel.writeString(patientId)
        parcel.writeString(admissionId)
        parcel.writeString(patientName)
        parcel.writeString(employeeId)
        facility.writeToParcel(parcel, 0)
        billingInfo.writeToParcel(parcel, 0)
        // A nullable date is written as a flag int and then the value: null writes only 0, while
        // 5000L writes 1 then 5000; createFromParcel reads the flag to decide whether a long
        // follows.
        dateOfServiceMillis?.let {
            parcel.writeInt(1)
            parcel.writeLong(dateOfServiceMillis)}?:kotlin.run { parcel.writeInt(0) }
        // Each list is written as a count followed by its elements, and the reader repeats
        // readParcelable that many times, so an empty list is a single 0.
        parcel.writeInt(selectedCcCptCodes.size)
        selectedCcCptCodes.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeString(departmentId)
        parcel.writeInt(currentlySelectedDx.size)
        currentlySelectedDx.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CcCptParams> {
            override fun createFromParcel(parcel: Parcel): CcCptParams = CcCptParams(
                parcel.readParcelable<CcUserType>(CcCptParams::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel),
                BillingIdInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                mutableListOf<CcCptCode>().apply {
                    repeat(parcel.readInt()) {
                        // Elements are read with this class's class loader; the !! throws if an
                        // element was written as null.
                        add(parcel.readParcelable(CcCptParams::class.java.classLoader)!!)
                    }
                },
                parcel.readString()!!,
                mutableListOf<CcDiagnosis>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(CcCptParams::class.java.classLoader)!!)
                    }
                }
            )
            override fun newArray(size: Int): Array<CcCptParams?> = arrayOfNulls(size)
        }
    }
}

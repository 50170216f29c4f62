/*
 * Holds one bill header read from the API through Moshi field names and passed between Android
 * components as a Parcelable. The date of service and department are derived lazily from the raw
 * fields and excluded from both parcelling and Java serialization, so a restored copy computes
 * them again on first access. getState turns the flags into a summary state, and toSummary
 * combines that state with the derived values and caller-supplied UI data into a
 * CcSummaryViewModel.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryInputTracker
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryViewModel
import com.ixlato.lib.chargecapture.ui.summary.form.CptFormData
import com.squareup.moshi.Json
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * The constructor defaults leave a header built without these fields locked, marked last bill and
 * submitted, with every string empty and no CPT codes.
 */
@Parcelize
data class BillHeader (
    @Json(name = "billingId") val billingId: String = "",
    @Json(name = "patientId") val patientId: String = "",
    @Json(name = "admissionId") val admissionId: String = "",
    @Json(name = "billStatusDesc") val billStatusDesc: String = "",
    @Json(name = "dateOfService") val dateOfService: String = "",
    @Json(name = "employeeId") val employeeId: String = "",
    @Json(name = "facilityId") val facilityId: String = "",
    @Json(name = "departmentId") val departmentId: String = "",
    @Json(name = "departmentName") val departmentName: String = "",
    @Json(name = "patientFirstBillDate") val patientFirstBillDate: String = "",
    @Json(name = "lastBillFlag") val lastBillFlag: Boolean = true,
    @Json(name = "createdDateTime") val createdDateTime: String = "",
    @Json(name = "lockedFlag") val lockedFlag: Boolean = true,
    @Json(name = "nonBillableFlag") val nonBillableFlag: Boolean = false,
    @Json(name = "cptCodes") val cptCodes: List<CptCode> = listOf(),
    @Json(name = "maxDiagRank") val maxDiagosisRank: Int = 0,
    @Json(name = "billMessage") val billMessage: String = "",
    @Json(name = "submittedFLag") val submittedFlag: Boolean = true
): Parcelable {

    // Derived values, computed on first access and not written to the parcel
    @IgnoredOnParcel
    @delegate:Transient
    private val dateOfServiceMillis : Long? by lazy(LazyThreadSafetyMode.NONE) {
        // The result is nullable, so a date that does not convert gives a null time that is passed
        // on to the view model.
        CcDateTimeUtils.convertTimestampToEpochMillis(dateOfService)
    }

    @IgnoredOnParcel
    @delegate:Transient
    private val department : Department? by lazy(LazyThreadSafetyMode.NONE) {
        // A department is built only when both id and name are present; if either is empty, the
        // header has no department.
        if(departmentId.isNotEmpty() && departmentName.isNotEmpty()) {
            Department(departmentId, departmentName, "")
        } else {
            null
        }
    }

    /**
     * Checks run in priority order: a lock or an inactive patient gives LOCKED even when the bill
     * is submitted. For example, lockedFlag false, an active patient and submittedFlag true give
     * SUBMITTED.
     */
    fun getState(patientIsActive: Boolean): CcSummaryContract.State {
        return if (lockedFlag) {
            CcSummaryContract.State.LOCKED
        } else if (!patientIsActive) {
            CcSummaryContract.State.LOCKED
        } else if (submittedFlag) {
            CcSummaryContract.State.SUBMITTED
        } else {
            CcSummaryContract.State.EDITABLE
        }
    }

    fun toSummary(patientName : String,
                  billId: String,
                  enteredBillingMessage: String,
                  inputTracker : CcSummaryInputTracker?,
                  patientIsActive: Boolean,
                  lastBillFlagIsSet: Boolean,
                  cptCodeData : List<CptFormData>,
                  firstBillDate: Long?,
                  ccUserType: CcUserType
    ): CcSummaryViewModel {
        val state = getState(patientIsActive)
        // With no tracker, the server's billMessage is shown and a tracker is seeded from the
        // header's own values. With a tracker, the caller's entered message and that tracker are
        // used.
        return CcSummaryViewModel(
            patientName,
            dateOfServiceMillis,
            department,
            lastBillFlag,
            nonBillableFlag,
            state,
            if (inputTracker == null) billMessage else enteredBillingMessage,
            inputTracker ?: CcSummaryInputTracker.createFromInitialValues(dateOfServiceMillis,
                department, lastBillFlag, nonBillableFlag, billMessage),
            billId,
            cptCodeData,
            patientIsActive,
            lastBillFlagIsSet,
            firstBillDate,
            ccUserType
        )
    }
}

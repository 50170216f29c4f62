/*
 * Parcelable inputs for the CPT screens. The presenter reads billingId for searches, and
 * CptCodeUtils reads facility and billingInfo to decide whether a code needs modifiers.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.shared

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CptCodeParams(
    val facility: FacilityInfo,
    val billingInfo: BillingIdInfo,
    val billingId: String,
    val admissionId: String,
    val patientId: String,
    val employeeId: String,
    val selectedCpts: List<CcCptCode>
): Parcelable

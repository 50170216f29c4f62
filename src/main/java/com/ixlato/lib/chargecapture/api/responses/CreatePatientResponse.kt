/*
 * Maps the JSON body returned after creating a patient onto Moshi-annotated classes, with patient,
 * admission and optional census sections each in its own nested type. toAddedPatient then builds a
 * CcPatient from the patient and admission sections, plus the census section when it is present.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.ixlato.lib.chargecapture.ui.patient.CcPatient
import com.squareup.moshi.Json

class CreatePatientResponse (
    @Json(name = "patientResponseInfo") val patientInfo: CprPatientInfo,
    @Json(name = "admissionResponseInfo") val admissionInfo: CprAdmissionInfo,
    @Json(name = "censusResponseInfo") val censusInfo: BillHeaderResponse.CensusInfo?
) {
    /**
     * Every field defaults to an empty string, so an instance built without arguments holds only
     * empty values.
     */
    data class CprPatientInfo(
        @Json(name = "patientId") val patientId: String = "",
        @Json(name = "createdDateTime") val createdDateTime: String = "",
        @Json(name = "facilityId") val facilityId: String = "",
        @Json(name = "patientMRN") val patientMRN: String = "",
        @Json(name = "patientLastName") val patientLastName: String = "",
        @Json(name = "patientFirstName") val patientFirstName: String = "",
        @Json(name = "patientDOB") val patientDOB: String = "",
        @Json(name = "patientComment") val patientComment: String = ""
    )
    data class CprCensusInfo(
        @Json(name = "censusId") val censusId: String = "",
        @Json(name = "providerSpecialtyId") val providerSpecialtyId: String = "",
        @Json(name = "providerGroupNameId") val providerGroupNameId: String = "",
        @Json(name = "facilityId") val facilityId: String = "",
        @Json(name = "patientId") val patientId: String = "",
        @Json(name = "billStatusDesc") val billStatusDesc: String = "",
        @Json(name = "createdDateTime") val createdDateTime: String = ""
    )
    /**
     * Strings default to empty and both Boolean flags default to false.
     */
    data class CprAdmissionInfo(
        @Json(name = "admissionId") val admissionId: String = "",
        @Json(name = "patientId") val patientId: String = "",
        @Json(name = "activePatient") val activePatient: Boolean = false,
        @Json(name = "createdDateTime") val createdDateTime: String = "",
        @Json(name = "providerGroupNameId") val providerGroupNameId: String = "",
        @Json(name = "patientFirstBillDate") val patientFirstBillDate: String = "",
        @Json(name = "providerSpecialtyId") val providerSpecialtyId: String = "",
        @Json(name = "roomNumber") val roomNumber: String = "",
        @Json(name = "consultationFlag") val consultationFlag: Boolean = false
    )

    /**
     * A null firstBillingDate is replaced by System.currentTimeMillis(), so the patient always
     * gets a billing time in epoch milliseconds.
     */
    fun toAddedPatient(firstBillingDate: Long?): CcPatient {
        // The name is "last, first" with outer whitespace trimmed, so "Doe" and "Jane" give "Doe,
        // Jane", while an empty first name gives "Doe,".
        return CcPatient(
            this.patientInfo.patientId,
            "${this.patientInfo.patientLastName}, ${this.patientInfo.patientFirstName}".trim(),
            this.censusInfo?.censusId ?: "",
            firstBillingDate ?: System.currentTimeMillis(),
            this.admissionInfo.admissionId
        )
    }
}

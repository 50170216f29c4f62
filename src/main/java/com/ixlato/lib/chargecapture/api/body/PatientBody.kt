/*
 * Request body that Moshi serializes to JSON to send a patient together with admission details,
 * each property under its @Json key. A caller builds a PatientRequestInfo and an
 * AdmissionRequestInfo, then wraps both with the user name in PatientBody. Both nested classes
 * also have secondary constructors that take dates as epoch-millis Long values and turn them into
 * strings through CcDateTimeUtils before storing, so the serialized JSON always carries the string
 * form.
 */
package com.ixlato.lib.chargecapture.api.body

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.squareup.moshi.Json

/**
 * Top-level payload; userName sits beside the two nested objects, which serialize as JSON objects
 * under "patientRequestInfo" and "admissionRequestInfo".
 */
data class PatientBody(
    @Json(name = "userName") val userName: String,
    @Json(name = "patientRequestInfo") val patientRequestInfo: PatientRequestInfo,
    @Json(name = "admissionRequestInfo") val admissionRequestInfo: AdmissionRequestInfo
) {

    /**
     * Patient identity fields; the date of birth is the only nullable field. The two constructors
     * differ only in the type of patientDOB (String? or Long?), so a bare null literal in that
     * position matches both and will not compile without a typed value.
     */
    data class PatientRequestInfo(
        @Json(name = "facilityId") val facilityId: String,
        @Json(name = "patientMRN") val patientMRN: String,
        @Json(name = "patientLastName") val patientLastName: String,
        @Json(name = "patientFirstName") val patientFirstName: String,
        @Json(name = "patientDOB") val patientDOB: String?,
        @Json(name = "patientComment") val patientComment: String,
    ) {

        // Takes the date of birth as epoch millis and formats it as a date-time string
        constructor(
            facilityId: String,
            patientMRN: String,
            patientLastName: String,
            patientFirstName: String,
            patientDOB: Long?,
            patientComment: String
        ) : this(
            facilityId = facilityId,
            patientMRN = patientMRN,
            patientLastName = patientLastName,
            patientFirstName = patientFirstName,
            patientDOB = CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(patientDOB),
            patientComment = patientComment
        )
    }

    /**
     * Admission details for the patient. The Kotlin property edcDate is written under the JSON key
     * "eDCDate". The secondary constructor takes edcDateMillis and gestationalAge straight after
     * roomNumber, ahead of the flags and censusId, which is a different order from the primary
     * constructor, so positional calls must follow the constructor they target.
     */
    data class AdmissionRequestInfo(
        @Json(name = "providerGroupNameId") val providerGroupNameId: String,
        @Json(name = "patientFirstBillDate") val patientFirstBillDate: String?,
        @Json(name = "providerSpecialtyId") val providerSpecialtyId: String,
        @Json(name = "referringPhysicianId") val referringPhysicianId: String?,
        @Json(name = "roomNumber") val roomNumber: String,
        @Json(name = "consultationFlag") val consultationFlag: Boolean,
        @Json(name = "restoreAdmissionFlag") val restoreAdmissionFlag: Boolean?,
        @Json(name = "censusId") val censusId: String,
        @Json(name = "removePatientFromCensus") val removePatientFromCensus: Boolean?,
        @Json(name = "eDCDate") val edcDate: String?,
        @Json(name = "gestationalAge") val gestationalAge: String
    ) {

        // Takes the dates as epoch millis and formats them as date-time strings
        constructor(
            providerGroupNameId: String,
            patientFirstBillDate: Long?,
            providerSpecialtyId: String,
            referringPhysicianId: String?,
            roomNumber: String,
            edcDateMillis: Long?,
            gestationalAge: String,
            consultationFlag: Boolean,
            restoreAdmissionFlag: Boolean?,
            censusId: String,
            removePatientFromCensus: Boolean?
        ) : this(
            providerGroupNameId = providerGroupNameId,
            patientFirstBillDate = CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(patientFirstBillDate),
            providerSpecialtyId = providerSpecialtyId,
            referringPhysicianId = referringPhysicianId,
            roomNumber = roomNumber,
            consultationFlag = consultationFlag,
            restoreAdmissionFlag = restoreAdmissionFlag,
            censusId = censusId,
            removePatientFromCensus = removePatientFromCensus,
            edcDate = CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(edcDateMillis),
            gestationalAge = gestationalAge
        )
    }
}

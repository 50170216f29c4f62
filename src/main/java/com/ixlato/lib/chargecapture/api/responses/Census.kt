/*
 * Holds one patient census entry as Moshi decodes it from JSON, with each property bound to its
 * JSON key through @Json; dates, ages and IDs stay raw strings, and CensusResponse groups these
 * entries into active and completed lists.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

/**
 * Every property has a default, so Census() with no arguments gives empty strings and false flags;
 * the JSON key providerGroupNameId is read into the Kotlin property profileGroupNameId.
 */
data class Census(
    @Json(name = "providerGroupNameId") val profileGroupNameId: String = "",
    @Json(name = "facilityId") val facilityId: String = "",
    @Json(name = "patientFirstName") val patientFirstName: String = "",
    @Json(name = "patientLastName") val patientLastName: String = "",
    @Json(name = "patientId") val patientId: String = "",
    @Json(name = "admissionId") val admissionId: String = "",
    @Json(name = "patientMRN") val patientMrn: String = "",
    @Json(name = "patientDOB") val patientDob: String = "",
    @Json(name = "patientAge") val patientAge: String = "",
    @Json(name = "roomNumber") val roomNumber: String = "",
    @Json(name = "lastBillFlag") val lastBillFlag: Boolean = false,
    @Json(name = "billStatusCode") val billStatusCode: String = "",
    @Json(name = "billStatusDesc") val billStatusDesc: String = "",
    @Json(name = "departmentName") val departmentName: String = "",
    @Json(name = "departmentId") val departmentId: String = "",
    @Json(name = "activePatient") val activePatient: Boolean = false,
    @Json(name = "censusId") val censusId: String = "",
    @Json(name = "consultationFlag") val consultationFlag: Boolean = false,
    @Json(name = "patientFirstBillDate") val patientFirstBillDate: String = "",
    @Json(name = "gestationalAge") val gestationalAge: String = ""
)

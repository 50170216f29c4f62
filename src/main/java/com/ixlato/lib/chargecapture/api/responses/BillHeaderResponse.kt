/*
 * Holds a header response that pairs billing details with census details, with each property
 * mapped to its JSON key through Moshi's @Json names. The outer class has no defaults, so both
 * nested objects must be supplied. Every nested field defaults to an empty string or false when
 * constructed without it.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

/**
 * The property billingInfo reads the JSON key "billInfo"; every other property name matches its
 * key.
 */
data class BillHeaderResponse(
    @Json(name = "billInfo") val billingInfo: BillingInfo,
    @Json(name = "censusInfo") val censusInfo: CensusInfo
) {
    /**
     * billMessage is the only var, so it alone can be reassigned after construction; other changes
     * need copy().
     */
    data class BillingInfo(
        @Json(name = "billingId") val billingId: String = "",
        @Json(name = "patientId") val patientId: String = "",
        @Json(name = "admissionId") val admissionId: String = "",
        @Json(name = "providerGroupNameId") val providerGroupNameId: String = "",
        @Json(name = "providerSpecialtyId") val providerSpecialtyId: String = "",
        @Json(name = "employeeId") val employeeId: String = "",
        @Json(name = "facilityId") val facilityId: String = "",
        @Json(name = "departmentId") val departmentId: String = "",
        @Json(name = "dateOfService") val dateOfService: String = "",
        @Json(name = "lastBillFlag") val lastBillFlag: Boolean = false,
        @Json(name = "nonBillableFlag") val nonBillableFlag: Boolean = false,
        @Json(name = "billMessage") var billMessage: String = "",
        @Json(name = "billTemplate") val billTemplate: String = "",
        @Json(name = "createdDateTime") val createdDateTime: String = "",
        @Json(name = "createdBy") val createdBy: String = "",
        @Json(name = "appName") val appName: String = "",
        @Json(name = "appVersion") val appVersion: String = ""
    )

    /**
     * Patient, department, specialty and group ids repeat those in BillingInfo, but they are
     * separate fields that nothing here keeps equal.
     */
    data class CensusInfo(
        @Json(name = "censusId") val censusId: String = "",
        @Json(name = "providerSpecialtyId") val providerSpecialtyId: String = "",
        @Json(name = "providerGroupNameId") val providerGroupNameId: String = "",
        @Json(name = "patientId") val patientId: String = "",
        @Json(name = "departmentId") val departmentId: String = "",
        @Json(name = "billStatusDesc") val billStatusDesc: String = "",
        @Json(name = "createdDateTime") val createdDateTime: String = "",
        @Json(name = "createdBy") val createdBy: String = "",
        @Json(name = "lastModifiedDateTime") val lastModifiedDateTime: String = "",
        @Json(name = "lastModifiedBy") val lastModifiedBy: String = ""
    )
}

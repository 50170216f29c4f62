/*
 * Holds one billing record read from JSON with Moshi, each property bound to its wire key by the
 * Json annotation; every property has a default, so a key absent from the JSON leaves an empty
 * string, empty list or false.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

data class BillResponseItem(
    @Json(name = "billingId") val billingId: String = "",
    @Json(name = "patientId") val patientId: String = "",
    @Json(name = "admissionId") val admissionId: String = "",
    @Json(name = "censusId") val censusId: String = "",
    @Json(name = "billStatusDesc") val billingStatusDesc: String = "",
    @Json(name = "dateOfService") val dateOfService: String = "",
    @Json(name = "employeeId") val employeeId: String = "",
    @Json(name = "employeeName") val employeeName: String = "",
    @Json(name = "cptCodes") val cptCodes: List<String> = emptyList(),
    @Json(name = "nonBillableFlag")  val nonBillableFlag: Boolean = false,
    @Json(name = "allowDelete") val allowDeleteApi: Boolean = false,
    @Json(name = "lockedFlag") val lockedFlag: Boolean = false,
    @Json(name = "lastBillFlag") val lastBillFlag: Boolean = false,
    @Json(name = "departmentName") val departmentName: String = "",
    @Json(name = "departmentId") val departmentId: String = "",
)

/*
 * Holds diagnosis fields that Moshi maps to and from the JSON keys named in each @Json annotation.
 */
package com.ixlato.lib.chargecapture.api.body

import com.squareup.moshi.Json

/**
 * Only diagnosticCodeId may be null; every other field must be supplied.
 */
data class AddDiagnosisBody(
    @Json(name = "employeeId") val employeeId: String,
    @Json(name = "diagnosticCodeId") val diagnosticCodeId: String?,
    @Json(name = "userName") val userName: String,
    @Json(name = "copyFromPriorBillFlag") val copyFromPriorBillFlag: Boolean
)

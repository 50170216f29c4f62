/*
 * Moshi request body linking an employee to a diagnostic code id and recording who created it.
 */
package com.ixlato.lib.chargecapture.api.body

import com.squareup.moshi.Json

data class FavoriteDiagnosisBody(
    @Json (name = "employeeId") val employeeId: String,
    @Json (name = "diagnosticCodeId") val diagnosticCodeId: String,
    @Json (name = "createdBy") val createdBy: String
)

/*
 * Moshi JSON request body that ties an employee to a provider group and records who created it.
 */
package com.ixlato.lib.chargecapture.api.body

import com.squareup.moshi.Json

data class FavoriteProviderGroupBody(
    @Json(name = "employeeId") val employeeId: String,
    @Json(name = "providerGroupNameId") val providerGroupNameId: String,
    @Json(name = "createdBy") val createdBy: String,
)

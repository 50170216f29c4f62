/*
 * Moshi request body linking an employee to a facility, with billingCode sent under the JSON key
 * admissionRequestInfo rather than its property name.
 */
package com.ixlato.lib.chargecapture.api.body

import com.squareup.moshi.Json

data class FavoriteFacilityBody(
    @Json (name = "employeeId") val employeeId: String,
    @Json (name = "facilityId") val facilityId: String,
    @Json (name = "admissionRequestInfo") val billingCode: String,
    @Json (name = "createdBy") val createdBy: String
)

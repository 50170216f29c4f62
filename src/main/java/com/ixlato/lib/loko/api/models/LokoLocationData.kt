/*
 * Moshi model of a facility's address and coordinates. Absent coordinates default to 0.0 and
 * absent text fields to null, and LokoFacitiltyData.dbItem copies all of them into the database
 * row.
 */
package com.ixlato.lib.loko.api.models

import com.squareup.moshi.Json

class LokoLocationData(
    @Json(name = "latitude") val latitude: Double = 0.0,
    @Json(name = "longitude") val longitude: Double = 0.0,
    @Json(name = "addressLine1") val addressLine1: String? = null,
    @Json(name = "addressLine2") val addressLine2: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "stateFull") val stateFull: String? = null,
    @Json(name = "county") val county: String? = null,
    @Json(name = "zip") val zip: String? = null
)

package com.ixlato.lib.locations2.models

import com.squareup.moshi.Json

/**
 * How a location's detail screen is built: MAIN_CAMPUS adds links and services, EMERGENCY a header.
 */
enum class LocationDetailDisplayType {
    @Json(name = "default") DEFAULT,
    @Json(name = "main_campus") MAIN_CAMPUS,
    @Json(name = "emergency") EMERGENCY
}

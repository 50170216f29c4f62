package com.ixlato.lib.locations2.models

import com.squareup.moshi.Json

/**
 * One section of the locations home, in server order.
 */
data class LocationHomeHeader(
    @Json(name = "type") val type: LocationHomeHeaderDisplayType = LocationHomeHeaderDisplayType.LOCATION_LIST,
    @Json(name = "header_text") val headerText: String = "",
    @Json(name = "locations") val locations: List<LocationDetail> = emptyList(),
    @Json(name = "categories") val categories: List<LocationCategory> = emptyList()
)

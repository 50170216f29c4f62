package com.ixlato.lib.locations2.models

import com.squareup.moshi.Json

/**
 * A home section: detailed locations, or a list of categories and location names.
 */
enum class LocationHomeHeaderDisplayType {
    @Json(name = "location_detailed") LOCATION_DETAILED,
    @Json(name = "location_list") LOCATION_LIST
}

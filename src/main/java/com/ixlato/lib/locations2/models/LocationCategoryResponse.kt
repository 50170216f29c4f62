/*
 * Category listing response; when a field is missing, header stays null, both flags default to
 * true, and locations defaults to an empty list.
 */
package com.ixlato.lib.locations2.models

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.squareup.moshi.Json

data class LocationCategoryResponse(
    @Json(name = "header") val header: LocationCategoryHeader? = null,
    @Json(name = "searchable") val searchable: Boolean = true,
    @Json(name = "location_sort") val locationSort: Boolean = true,
    @Json(name = "locations") val locations: List<LocationDetail> = emptyList()
) : DhBaseApi2Response()

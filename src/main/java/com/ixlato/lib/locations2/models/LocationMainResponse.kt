/*
 * Moshi-decoded body of a locations response, extending DhBaseApi2Response with optional extra
 * links, category headers and internal locations, each null when absent.
 */
package com.ixlato.lib.locations2.models

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.squareup.moshi.Json

data class LocationMainResponse(@Json(name = "extra_links") val extraLinks: List<LocationLink>? = null,
                                @Json(name = "header") val header: List<LocationCategoryHeader>? = null,
                                @Json(name = "locations") val internalLocations: List<LocationInternal>? = null) : DhBaseApi2Response()

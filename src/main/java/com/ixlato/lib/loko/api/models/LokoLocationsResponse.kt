/*
 * Top-level body of the locations call; locations is null when the key is absent.
 */
package com.ixlato.lib.loko.api.models

import com.squareup.moshi.Json

data class LokoLocationsResponse(
    @Json(name = "locations") val locations: List<LokoFacitiltyData>? = null
)

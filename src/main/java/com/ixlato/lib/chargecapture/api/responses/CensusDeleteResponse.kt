/*
 * Reply to a census removal: whether removal is allowed, plus a nullable message.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

data class CensusDeleteResponse(
    @Json(name = "allowRemoveFromCensus") val allowRemoveFromCensus: Boolean = false,
    @Json(name ="message") val message: String? = ""
)

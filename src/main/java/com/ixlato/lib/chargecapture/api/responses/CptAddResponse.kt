/*
 * A Moshi-mapped response body carrying a single billCptCodeId string, which has no default value.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

data class CptAddResponse(
        @Json(name = "billCptCodeId") val billCptCodeId: String
)

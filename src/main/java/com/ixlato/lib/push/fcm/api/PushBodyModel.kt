/*
 * Request body that Moshi serializes under the JSON keys registration_ids and data.
 */
package com.ixlato.lib.push.fcm.api

import com.squareup.moshi.Json

data class PushBodyModel(
        @Json(name = "registration_ids") val registrationIds: List<String>,
        @Json(name = "data") val data: Map<String, String>

)

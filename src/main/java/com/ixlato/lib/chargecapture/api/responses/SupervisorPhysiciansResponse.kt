/*
 * Moshi reads supervising levels and physicians into two lists, each defaulting to empty.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

data class SupervisorPhysiciansResponse(
    @Json(name = "supervisingLevels") val levels: List<SupervisingLevel> = emptyList(),
    @Json(name = "supervisingPhysicians") val physicians: List<SupervisingPhysician> = emptyList()
)

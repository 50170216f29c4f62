package com.ixlato.lib.chargecapture.api.responses

import com.squareup.moshi.Json

/**
 * @constructor Create a new instance
 * @property activePatients the active patients
 * @property completedPatients the completed patients
 *
 */
data class CensusResponse(
    @Json(name = "activePatients") val activePatients: List<Census> = emptyList(),
    @Json(name = "completedPatients") val completedPatients: List<Census> = emptyList()
)

/*
 * Holds the fields of one CPT code entry, which Moshi maps to and from the JSON keys named in each
 * @Json annotation.
 */
package com.ixlato.lib.chargecapture.api.body

import com.squareup.moshi.Json

/**
 * Units must be an Int and the resident and telemedicine flags must be Booleans, while parent id,
 * times, supervisor, supervising level and modifier may be null. The times are plain strings, and
 * no format is checked here.
 */
data class CptCodeBody(
    @Json(name = "cptGroupId") val cptGroupId: String,
    @Json(name = "cptCode") val cptCode: String,
    @Json(name = "cptCodeParentId") val cptCodeParentId: String?,
    @Json(name = "cptCodeUnits") val cptCodeUnits: Int,
    @Json(name = "cptCodeTotalTime") val cptCodeTotalTime: String?,
    @Json(name = "cptCodeStartTime") val cptCodeStartTime: String?,
    @Json(name = "cptCodeEndTime") val cptCodeEndTime: String?,
    @Json(name = "cptCodeResident") val cptCodeResident: Boolean,
    @Json(name = "cptCodeTelemedicine") val cptCodeTelemedicine: Boolean,
    @Json(name = "employeeId") val employeeId: String,
    @Json(name = "supervisorEmployeeId") val supervisorEmployeeId: String?,
    @Json(name = "supervisingLevelId") val supervisingLevelId: String?,
    @Json(name = "cptModifierCode") val cptModifierCode: String?,
    @Json(name = "userName") val userName: String
)

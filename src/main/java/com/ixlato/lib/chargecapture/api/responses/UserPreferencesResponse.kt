/*
 * Holds an employee's preferences decoded by Moshi: required and optional choice groups plus
 * creation and modification fields kept as plain strings.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Nested groups and items are Parcelable too, so the whole tree can go into a Parcel.
 */
@Parcelize
data class UserPreferencesResponse(
    @Json(name = "employeeId") val employeeId: String = "",
    @Json(name = "requiredUserGroups") val requiredChoiceGroups: List<UserChoiceGroup> = emptyList(),
    @Json(name = "optionalUserGroups") val optionalChoiceGroups: List<UserChoiceGroup> = emptyList(),
    @Json(name = "createdDateTime") val createdDateTime: String = "",
    @Json(name = "createdBy") val createdBy: String = "",
    @Json(name = "lastModifiedDateTime") val lastModifiedDateTime: String = "",
    @Json(name = "lastModifiedBy") val lastModifiedBy: String = ""
) : Parcelable

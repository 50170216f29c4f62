/*
 * Holds one favorite provider group for an employee, with its display order and creation details,
 * read from JSON by Moshi names and passed as a Parcelable.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FavoriteProviderGroupResponse(
    @Json(name = "employeeId")
    val employeeId: Int = 0,
    @Json(name = "providerGroupNameId")
    val providerGroupNameId: Int = 0,
    @Json(name = "favoriteDisplayOrder")
    val favoriteDisplayOrder: Int = 0,
    @Json(name = "createdDateTime")
    val createdDateTime: String = "",
    @Json(name = "createdBy")
    val createdBy: String = ""
) : Parcelable

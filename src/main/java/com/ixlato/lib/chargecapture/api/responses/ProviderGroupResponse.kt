/*
 * Moshi-mapped provider group with a favorite flag, made Parcelable so instances can be passed
 * between Android components such as activities.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProviderGroupResponse(
  @Json(name = "providerGroupNameId") val providerGroupNameId: String = "",
  @Json(name = "providerGroupName") val providerGroupName: String = "",
  @Json(name = "favoriteFlag") val favoriteFlag: Boolean = false
) : Parcelable

package com.ixlato.lib.backline.api.response

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.backline.models.DhBacklineHeader
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable response mapping JSON keys phones, header_text and help_text; every field is nullable
 * and defaults to null.
 */
@Parcelize
data class DhBacklineNumbersResponse(
    @Json(name = "phones") val numbers: List<DhBacklineHeader>? = null,
    @Json(name = "header_text") val header: String? = null,
    @Json(name = "help_text") val disclaimer: String? = null
) : Parcelable

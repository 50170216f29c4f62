/*
 * Holds one selectable entry of a choice group, decoded by Moshi and passable as a Parcelable.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * selected and isDefault are separate flags, both false unless set.
 */
@Parcelize
data class UserChoiceItem(
    @Json(name = "id") val id: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "selected") val selected: Boolean = false,
    @Json(name = "isDefault") val isDefault: Boolean = false
) : Parcelable

/*
 * Holds one group of user choices decoded by Moshi, with its title, a multiSelect flag and its
 * items.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserChoiceGroup(
    @Json(name = "groupId") val groupId: String = "",
    @Json(name = "groupName") val groupName: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "multiSelect") val multiSelect: Boolean = false,
    @Json(name = "choices") val choices: List<UserChoiceItem> = emptyList()
) : Parcelable

/*
 * Holds a drawer's buttons and message, read from JSON and parcelable so it can be passed through
 * Android Parcels.
 */
package com.ixlato.lib.drawers.api.response

import android.os.Parcelable
import com.ixlato.lib.drawers.models.DrawersItemButton
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileDrawer(
        @Json(name = "buttons")
        val buttons: List<DrawersItemButton>? = emptyList(),
        @Json(name = "message")
        val message: String? = ""
) : Parcelable {

    companion object {

        /**
         * Shared instance returned when a response has no drawer; both of its fields are non-null
         * empties.
         */
        val EMPTY = ProfileDrawer(emptyList(), "")
    }
}

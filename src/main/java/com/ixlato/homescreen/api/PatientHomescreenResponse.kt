/*
 * Holds the raw layout_settings JSON of a patient homescreen response and turns it into an
 * HsScreen on first access.
 */
package com.ixlato.homescreen.api

import com.ixlato.homescreen.models.HsScreen
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class PatientHomescreenResponse(
    // this weird mechanism is to handle nested layout_settings.layout_info json object.
    @SerializedName("layout_settings") @Expose private val layoutSettingsJson: JsonElement? = null
) {
    /**
     * It is parsed once, on first read, with a plain Gson that does not require Expose
     * annotations.
     */
    val homeScreen: HsScreen by lazy {
        try {
            // Uses the nested layout_info object when present and otherwise the whole element. A
            // non-object element makes asJsonObject throw, which lands in the catch.
            Gson().fromJson(layoutSettingsJson?.asJsonObject?.get("layout_info")
                ?: layoutSettingsJson, HsScreen::class.java)
        } catch (e: Exception) {
            Timber.e(e, "Error parsing PatientHomescreenResponse layout_settings")
            // Parse failures are logged and yield an empty screen instead of failing the stream.
            HsScreen.EMPTY
        }
    }
}

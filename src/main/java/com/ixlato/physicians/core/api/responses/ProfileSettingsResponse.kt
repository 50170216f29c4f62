/*
 * Holds the profile_settings JSON and lazily builds an entry form from it; entryForm checks
 * entryFormJsonStr first, so any non-object value gives no form.
 */
package com.ixlato.physicians.core.api.responses

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.IEntryForm
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileSettingsResponse(

    @SerializedName("profile_settings")
    @Expose
    private val profileSettings: JsonElement? = null

) : DhBaseApi2Response() {

    /**
     * Not synchronized: these lazy values assume they are read from one thread.
     */
    val entryFormJsonStr: String? by lazy(LazyThreadSafetyMode.NONE) {
        if (profileSettings is JsonObject) profileSettings.asJsonObject.toString() else null
    }

    val entryForm: IEntryForm? by lazy(LazyThreadSafetyMode.NONE) {
        if (entryFormJsonStr == null) null else DhFormBuilderSingleton.getInstance().getEntryForm(profileSettings.toString())
    }
}

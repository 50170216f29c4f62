/*
 * Holds the profile_setup JSON and lazily builds an entry form from it, with entryFormJsonStr
 * acting as the gate that entryForm checks before calling the form builder.
 */
package com.ixlato.physicians.core.api.responses

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.IEntryForm
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileSetupResponse(
    @SerializedName("profile_setup")
    @Expose
    private val profileSetup: JsonElement? = null
) : DhBaseApi2Response() {

    val entryFormJsonStr by lazy(LazyThreadSafetyMode.NONE) {
        if (profileSetup !is JsonObject) {
            null
        } else {
            val jsonObject = profileSetup.asJsonObject
            // Only an object with a non-empty entry_form array counts: {"entry_form": []} or a
            // missing key gives null, and then entryForm is null too.
            if (
                jsonObject.has("entry_form") &&
                jsonObject.get("entry_form").isJsonArray &&
                jsonObject.get("entry_form").asJsonArray.size() > 0
            ) {
                jsonObject.toString()
            } else {
                null
            }
        }
    }

    val entryForm: IEntryForm? by lazy(LazyThreadSafetyMode.NONE) {
        if (entryFormJsonStr == null) {
            null
        } else {
            DhFormBuilderSingleton.getInstance().getEntryForm(profileSetup.toString())
        }
    }
}

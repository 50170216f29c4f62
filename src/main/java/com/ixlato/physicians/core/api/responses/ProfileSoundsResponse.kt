/*
 * Wraps the list of selectable sounds that the sounds request returns, read from the "sounds" key;
 * when the key is missing, the list stays null.
 */
package com.ixlato.physicians.core.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.physicians.core.models.ProfileSound

data class ProfileSoundsResponse(
        @SerializedName("sounds")
        @Expose
        val sounds: List<ProfileSound>? = null
) : DhBaseApi2Response()

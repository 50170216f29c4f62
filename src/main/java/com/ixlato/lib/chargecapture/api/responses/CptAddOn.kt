/*
 * Holds one add-on CPT entry read from JSON by Gson; every field carries @Expose, so it is
 * included when Gson keeps only exposed fields.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CptAddOn(
    @Expose @SerializedName("cptCode") private val cptCode: String = "",
    @Expose @SerializedName("cptDescription") private val cptDescription: String = "",
    @Expose @SerializedName("cptModifiers") private val cptModifiers: List<CptModifier> = emptyList(),
    @Expose @SerializedName("unitsFlag") private val unitsFlag: Boolean = false
)

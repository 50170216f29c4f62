/*
 * Maps a CPT modifier from JSON through Moshi and presents it as a CcCptModifier, with the enforce
 * flag read as isRequired and the default flag as isDefault. Parcelize lets it be passed between
 * Android components.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptModifier
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CptModifier(
    @Json(name = "cptModifierCode") private val cptModifierCode: String = "",
    @Json(name = "cptModifierDescription") private val cptModifierDescription: String = "",
    @Json(name = "cptModifierEnforceFlag") private val cptModifierEnforceFlag: Boolean = false,
    @Json(name = "cptModifierDefaultFlag") private val cptModifierDefaultFlag: Boolean = false
): CcCptModifier, Parcelable {

    override val code: String
        get() = cptModifierCode

    override val displayName: String
        get() = cptModifierDescription

    override val isDefault: Boolean
        get() = cptModifierDefaultFlag

    override val isRequired: Boolean
        get() = cptModifierEnforceFlag

    companion object {
        /**
         * A shared instance built from the constructor defaults, with empty code and description
         * and both flags false.
         */
        val NONE = CptModifier()
    }
}

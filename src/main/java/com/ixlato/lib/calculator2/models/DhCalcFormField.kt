/*
 * One question of a calculator form, parsed by Moshi from JSON keys that differ from the Kotlin
 * names, such as is_required; any field may be null, so isRequired can be null rather than false.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhCalcFormField (
        @Json(name = "key")
        val key: String? = null,
        @Json(name = "question")
        val question: String? = null,
        @Json(name = "type")
        val type: String? = null,
        @Json(name = "is_required")
        val isRequired: Boolean? = null,
        @Json(name = "properties")
        val properties: DhCalcFormProperties? = null
) : Parcelable

/*
 * Parcelable pair of display text and answer value, both nullable and parsed by Moshi.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhCalcFormPropValues(
        @Json(name = "display")
        val display: String? = null,
        @Json(name = "answer")
        val answer: String? = null
) : Parcelable

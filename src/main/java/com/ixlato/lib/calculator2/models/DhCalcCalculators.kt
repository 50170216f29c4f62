/*
 * Parcelable titled group of calculators parsed by Moshi; every field defaults to null.
 */
package com.ixlato.lib.calculator2.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhCalcCalculators(
        @Json(name = "title")
        val title: String? = null,
        @Json(name = "calculators")
        val calculators: List<DhCalculator>? = null
) : Parcelable

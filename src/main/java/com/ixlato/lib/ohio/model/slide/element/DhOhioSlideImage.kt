/*
 * Parcelable Moshi model of a slide image's name, url and optional tint color, the last parseable
 * into a color Int.
 */
package com.ixlato.lib.ohio.model.slide.element

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhOhioSlideImage(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "tint_color")
    val tintColor: String? = null,
) : DhOhioSlideBaseElement(), Parcelable {

    fun getTintColorInt(): Int? = parseHexColorString(tintColor)
}

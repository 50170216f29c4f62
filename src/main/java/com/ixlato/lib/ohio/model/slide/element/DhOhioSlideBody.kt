/*
 * Parcelable Moshi model of slide body text, converting its alignment and color strings into
 * Android values.
 */
package com.ixlato.lib.ohio.model.slide.element

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhOhioSlideBody(
    @Json(name = "text")
    val text: String? = null,
    @Json(name = "text_color")
    val textColor: String? = null,
    @Json(name = "alignment")
    val alignment: String? = null,
) : DhOhioSlideBaseElement(), Parcelable {

    /**
     * Only "start" and "end" map to a Gravity; anything else gives null.
     */
    fun getAlignmentGravity(): Int? = parseAlignmentString(alignment)
    fun getTextColorInt(): Int? = parseHexColorString(textColor)
}

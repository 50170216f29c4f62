/*
 * Parcelable Moshi model of a slide button's label and its text, background and border colors,
 * each readable as a color Int.
 */
package com.ixlato.lib.ohio.model.slide.element

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhOhioSlideButton(
    @Json(name = "text")
    val text: String? = null,
    @Json(name = "text_color")
    val textColor: String? = null,
    @Json(name = "background_color")
    val backgroundColor: String? = null,
    @Json(name = "border_color")
    val borderColor: String? = null,
) : DhOhioSlideBaseElement(), Parcelable {

    /**
     * Each getter returns null for a null or blank string, so applyTo skips that styling step.
     */
    fun getBackgroundColorInt(): Int? = parseHexColorString(backgroundColor)
    fun getBorderColorInt(): Int? = parseHexColorString(borderColor)
    fun getTextColorInt(): Int? = parseHexColorString(textColor)
}

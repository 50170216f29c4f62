/*
 * Holds one Lithium slide as Moshi decodes it from the JSON keys named in @Json, with every field
 * null when its key is missing. It matches Hydrogen except that it has no headline and no bottom
 * bar color. Color strings are parsed to Int through parseHexColorString on every getter call, and
 * getPageController passes this instance to LithiumPageController.newInstance.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.LithiumPageController
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Lithium(

    @Json(name = "image")
    val image: DhOhioSlideImage? = null,

    @Json(name = "title")
    val title: DhOhioSlideTitle? = null,

    @Json(name = "background_color")
    val backgroundColor: String? = null,

    @Json(name = "divider_color")
    val dividerColor: String? = null,

    @Json(name = "body")
    val body: DhOhioSlideBody? = null,

    @Json(name = "active_page_indicator_color")
    val activePageIndicatorColor: String? = null,

    @Json(name = "inactive_page_indicator_color")
    val inactivePageIndicatorColor: String? = null

) : DhOhioBaseSlide(), Parcelable {

    /**
     * This is the constant LITHIUM, so the type never comes from decoded data.
     */
    override val type: DhOhioSlideType get() {
        return DhOhioSlideType.LITHIUM
    }

    override fun getActivePageIndicatorColor(): Int? {
        return parseHexColorString(activePageIndicatorColor)
    }

    override fun getInactivePageIndicatorColor(): Int? {
        return parseHexColorString(inactivePageIndicatorColor)
    }

    // Same JVM name as the String property getter; differs only in return type.
    fun getBackgroundColor(): Int? {
        return parseHexColorString(backgroundColor)
    }

    fun getDividerColor(): Int? {
        return parseHexColorString(dividerColor)
    }

    /**
     * Each call creates a new controller bound to this slide.
     */
    override fun getPageController(): LithiumPageController {
        return LithiumPageController.newInstance(this)
    }

}

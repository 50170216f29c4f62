/*
 * Holds one Hydrogen slide as Moshi decodes it from JSON, with each key mapped by its @Json name
 * and every field null when its key is absent. Colors stay as the raw strings from the JSON and
 * are turned into Int values by parseHexColorString, inherited from DhOhioBaseSlide, on every
 * getter call, so no parsed value is cached. @Parcelize makes the slide Parcelable, and
 * getPageController passes this same instance to HydrogenPageController.newInstance.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideHeadline
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.HydrogenPageController
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * This is the Slide model for the Hydrogen slide type.
 */
@Parcelize
data class Hydrogen(

    @Json(name = "title")
    val title: DhOhioSlideTitle? = null,

    @Json(name = "headline")
    val headline: DhOhioSlideHeadline? = null,

    @Json(name = "body")
    val body: DhOhioSlideBody? = null,

    @Json(name = "image")
    val image: DhOhioSlideImage? = null,

    @Json(name = "background_color")
    val backgroundColor: String? = null,

    @Json(name = "divider_color")
    val dividerColor: String? = null,

    @Json(name = "active_page_indicator_color")
    val activePageIndicatorColor: String? = null,

    @Json(name = "inactive_page_indicator_color")
    val inactivePageIndicatorColor: String? = null,

    @Json(name = "bottom_bar_color")
    val bottomBarColor: String? = null

) : DhOhioBaseSlide(), Parcelable {

    /**
     * The value is fixed by the Kotlin class, so the slide kind never depends on any decoded JSON
     * field.
     */
    override val type: DhOhioSlideType get() {
        return DhOhioSlideType.HYDROGEN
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

    fun getBottomBarColor(): Int? {
        return parseHexColorString(bottomBarColor)
    }

    fun getDividerColor(): Int? {
        return parseHexColorString(dividerColor)
    }

    /**
     * Each call builds a new controller bound to this slide, so a caller that needs one controller
     * should keep the result.
     */
    override fun getPageController(): HydrogenPageController {
        return HydrogenPageController.newInstance(this)
    }

}

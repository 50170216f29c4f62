/*
 * Defines what every slide provides: its kind, two optional page indicator colors and a page
 * controller. It also offers a shared helper that turns color strings into Android color ints.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.graphics.Color
import android.os.Parcelable
import com.ixlato.lib.ohio.ui.page.DhOhioBasePageController

abstract class DhOhioBaseSlide : Parcelable {
    abstract val type: DhOhioSlideType

    abstract fun getActivePageIndicatorColor(): Int?

    abstract fun getInactivePageIndicatorColor(): Int?

    abstract fun getPageController(): DhOhioBasePageController

    @JvmName("parseHexColorStringExt")
    protected fun String?.parseHexColorString(): Int? = parseHexColorString(this)

    /**
     * Null, empty or whitespace-only input yields null. Anything else goes to Color.parseColor,
     * which throws IllegalArgumentException on a string it cannot read.
     */
    protected fun parseHexColorString(string: String?) : Int? {
        return if (string != null && !string.isBlank()) {
            Color.parseColor(string)
        } else {
            null
        }
    }
}

/*
 * Holds one slide of the helium kind, which adds title, headline, body, button and image elements
 * and a divider color to the shared indicator colors. Moshi fills it from JSON using the @Json
 * names, and the Parcelable code writes and rebuilds it so it can pass between Android components.
 * Color strings stay raw until a getter parses them through the base class helper.
 * getPageController passes the slide to HeliumPageController.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideButton
import com.ixlato.lib.ohio.model.slide.element.parcelizeCreator
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideHeadline
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.HeliumPageController
import com.squareup.moshi.Json

data class Helium(
    @Json(name = "title") val title: DhOhioSlideTitle? = null,
    @Json(name = "headline") val headline: DhOhioSlideHeadline? = null,
    @Json(name = "body") val body: DhOhioSlideBody? = null,
    @Json(name = "button") val button: DhOhioSlideButton? = null,
    @Json(name = "image") val image: DhOhioSlideImage? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "divider_color") val dividerColor: String? = null,
    @Json(name = "active_page_indicator_color") val activePageIndicatorColor: String? = null,
    @Json(name = "inactive_page_indicator_color") val inactivePageIndicatorColor: String? = null,
    @Json(name = "bottom_bar_color") val bottomBarColor: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.HELIUM

    /**
     * Like the other color getters, this returns null for a missing or blank string and lets
     * Color.parseColor throw on one it cannot read.
     */
    override fun getActivePageIndicatorColor(): Int? = parseHexColorString(activePageIndicatorColor)

    override fun getInactivePageIndicatorColor(): Int? = parseHexColorString(inactivePageIndicatorColor)

    fun getBackgroundColor(): Int? = parseHexColorString(backgroundColor)

    fun getDividerColor(): Int? = parseHexColorString(dividerColor)

    fun getBottomBarColor(): Int? = parseHexColorString(bottomBarColor)

    override fun getPageController(): HeliumPageController {
        return HeliumPageController.newInstance(this)
    }

    /**
     * Consumes the parcel in the exact order writeToParcel fills it: five flag-guarded objects
     * from title through image, then five color strings. A zero flag yields null without reading
     * further, so the next read starts on the following field. Any change to field order must be
     * made in both places.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideTitle>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideHeadline>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideBody>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideButton>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideImage>().createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Each nested element gets an int flag before its own data, 1 when present and 0 when null.
     * The strings need no flag because Parcel.writeString records null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (title != null) {
            parcel.writeInt(1)
            title.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (headline != null) {
            parcel.writeInt(1)
            headline.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (body != null) {
            parcel.writeInt(1)
            body.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (button != null) {
            parcel.writeInt(1)
            button.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(backgroundColor)
        parcel.writeString(dividerColor)
        parcel.writeString(activePageIndicatorColor)
        parcel.writeString(inactivePageIndicatorColor)
        parcel.writeString(bottomBarColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to rebuild Helium instances, and arrays of them, from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<Helium> {
        override fun createFromParcel(parcel: Parcel): Helium {
            return Helium(parcel)
        }

        override fun newArray(size: Int): Array<Helium?> {
            return arrayOfNulls(size)
        }
    }
}

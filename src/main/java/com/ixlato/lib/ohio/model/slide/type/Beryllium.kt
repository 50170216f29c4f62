/*
 * Holds one slide of the beryllium kind, which Moshi fills from JSON using the @Json names and
 * which Android can pass between components as a Parcelable. The color fields stay as raw strings
 * and become color ints only when a getter parses them through the base class helper, so a
 * malformed string fails only at that call. getPageController passes this slide to
 * BerylliumPageController to build its page. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideButton
import com.ixlato.lib.ohio.model.slide.element.parcelizeCreator
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.ui.page.BerylliumPageController
import com.squareup.moshi.Json

data class Beryllium(
    @Json(name = "image") val image: DhOhioSlideImage? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "button") val button: DhOhioSlideButton? = null,
    @Json(name = "active_page_indicator_color") val activePageIndicatorColor: String? = null,
    @Json(name = "inactive_page_indicator_color") val inactivePageIndicatorColor: String? = null,
    @Json(name = "bottom_bar_color") val bottomBarColor: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.BERYLLIUM

    override fun getActivePageIndicatorColor(): Int? = parseHexColorString(activePageIndicatorColor)

    override fun getInactivePageIndicatorColor(): Int? = parseHexColorString(inactivePageIndicatorColor)

    fun getBackgroundColor(): Int? = parseHexColorString(backgroundColor)

    fun getBottomBarColor(): Int? = parseHexColorString(bottomBarColor)

    override fun getPageController(): BerylliumPageController {
        return BerylliumPageController.newInstance(this)
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, and each nested object is preceded
     * by an int flag where nonzero means present. For example, with no image and a button, the
     * parcel holds 0, the background string, 1, the button's own data, then three strings.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideImage>().createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideButton>().createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * A present nested object gets a 1 before its data and a null one gets a lone 0. Strings go in
     * without a flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(backgroundColor)
        if (button != null) {
            parcel.writeInt(1)
            button.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(activePageIndicatorColor)
        parcel.writeString(inactivePageIndicatorColor)
        parcel.writeString(bottomBarColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Beryllium> {
        override fun createFromParcel(parcel: Parcel): Beryllium {
            return Beryllium(parcel)
        }

        override fun newArray(size: Int): Array<Beryllium?> {
            return arrayOfNulls(size)
        }
    }
}

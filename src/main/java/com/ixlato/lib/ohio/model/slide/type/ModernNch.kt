/*
 * Models one slide of the MODERN_NCH kind, decoded from JSON through Moshi. Its body is a nested
 * DhOhioSlideBody object rather than plain text, and it adds a divider color. Hex color strings
 * are kept raw and converted to color ints only when their getters call parseHexColorString. The
 * slide supplies its own ModernNchPageController and is Parcelable. Its parcel format includes a
 * presence flag, so the nested body can be absent.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.parcelizeCreator
import com.ixlato.lib.ohio.ui.page.ModernNchPageController
import com.squareup.moshi.Json

data class ModernNch(
        @Json(name = "type")
        val modernNch: String? = null,

        @Json(name = "title")
        val title: String? = null,

        @Json(name = "headline")
        val headline: String? = null,

        @Json(name = "body")
        val body: DhOhioSlideBody? = null,

        @Json(name = "image")
        val image: String? = null,

        @Json(name = "text_color")
        val textColor: String? = null,

        @Json(name = "divider_color")
        val dividerColor: String? = null,

        @Json(name = "background_color")
        val backgroundColor: String? = null,

        // color of active items in ui, hex value
        @Json(name = "selected_bullet_color")
        val activePageIndicatorColor: String? = null,

        // color of inactive items in ui, hex value
        @Json(name = "unselected_bullet_color")
        val inactivePageIndicatorColor: String? = null

) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.MODERN_NCH

    /**
     * Each call creates a new controller from this slide.
     */
    override fun getPageController(): ModernNchPageController =
        ModernNchPageController.newInstance(this)

    override fun getActivePageIndicatorColor(): Int? {
        return activePageIndicatorColor.parseHexColorString()
    }

    override fun getInactivePageIndicatorColor(): Int? {
        return inactivePageIndicatorColor.parseHexColorString()
    }

    @get:ColorInt
    val backgroundColorInt: Int?
        get() = backgroundColor.parseHexColorString()

    @get:ColorInt
    val dividerColorInt: Int?
        get() = dividerColor.parseHexColorString()

    @get:ColorInt
    val textColorInt: Int?
        get() = textColor.parseHexColorString()

    // region :: Parcelable

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel field for field. The body
     * sits between headline and image in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modernNch)
        parcel.writeString(title)
        parcel.writeString(headline)
        // The body is nested and may be null, so a flag is written first: 1 means the body's own
        // bytes follow and 0 means nothing follows. Without the flag, a reader could not tell a
        // missing body from the image string that comes next.
        if (body != null) {
            parcel.writeInt(1)
            body.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(image)
        parcel.writeString(textColor)
        parcel.writeString(dividerColor)
        parcel.writeString(backgroundColor)
        parcel.writeString(activePageIndicatorColor)
        parcel.writeString(inactivePageIndicatorColor)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ModernNch> = object : Parcelable.Creator<ModernNch> {
            override fun createFromParcel(parcel: Parcel): ModernNch {
                return ModernNch(
                        modernNch = parcel.readString(),
                        title = parcel.readString(),
                        headline = parcel.readString(),
                        body = if (parcel.readInt() != 0) parcelizeCreator<DhOhioSlideBody>().createFromParcel(parcel) else null,
                        image = parcel.readString(),
                        textColor = parcel.readString(),
                        dividerColor = parcel.readString(),
                        backgroundColor = parcel.readString(),
                        activePageIndicatorColor = parcel.readString(),
                        inactivePageIndicatorColor = parcel.readString()
                )
            }

            // Creates the array Parcel uses when it unmarshals a list of slides; every slot starts
            // as null.
            override fun newArray(size: Int): Array<ModernNch?> {
                return arrayOfNulls(size)
            }
        }
    }
    // endregion
}

/*
 * Models one slide of the MODERN kind, read from JSON through Moshi, with every field a nullable
 * string so that a missing key leaves null. Colors stay as hex strings and become color ints only
 * when a getter calls parseHexColorString. The slide builds its own page controller from itself.
 * It also crosses Android components as a Parcelable whose write order and read order mirror each
 * other.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import com.ixlato.lib.ohio.ui.page.ModernPageController
import com.squareup.moshi.Json

data class Modern(
        @Json(name = "type")
        val modern: String? = null,

        @Json(name = "title")
        val title: String? = null,

        @Json(name = "title_headline")
        val titleHeadline: String? = null,

        @Json(name = "headline")
        val headline: String? = null,

        @Json(name = "body")
        val body: String? = null,

        @Json(name = "top_icon")
        val topIcon: String? = null,

        @Json(name = "image")
        val image: String? = null,

        // title of end button
        @Json(name = "end_button")
        val button: String? = null,

        @Json(name = "text_color")
        val textColor: String? = null,

        @Json(name = "background_color")
        val backgroundColor: String? = null,

        // color of active items in ui, hex value
        @Json(name = "selected_bullet_color")
        val activePageIndicatorColor: String? = null,

        // color of inactive items in ui, hex value
        @Json(name = "unselected_bullet_color")
        val inactivePageIndicatorColor: String? = null

) : DhOhioBaseSlide(), Parcelable {

    /**
     * The type is fixed per class rather than read from the modern field, so the payload cannot
     * change which slide kind this is.
     */
    override val type: DhOhioSlideType
        get() = DhOhioSlideType.MODERN

    /**
     * Each call creates a new controller bound to this slide instance.
     */
    override fun getPageController(): ModernPageController =
        ModernPageController.newInstance(this)

    /**
     * The color is parsed again on every call, because nothing is cached.
     */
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
    val textColorInt: Int?
        get() = textColor.parseHexColorString()

    // region :: Parcelable

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the twelve strings in constructor order. createFromParcel must read them in exactly
     * this order, since a Parcel stores no field names and a swapped pair would silently exchange
     * values. Null strings round-trip through writeString and readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modern)
        parcel.writeString(title)
        parcel.writeString(titleHeadline)
        parcel.writeString(headline)
        parcel.writeString(body)
        parcel.writeString(topIcon)
        parcel.writeString(image)
        parcel.writeString(button)
        parcel.writeString(textColor)
        parcel.writeString(backgroundColor)
        parcel.writeString(activePageIndicatorColor)
        parcel.writeString(inactivePageIndicatorColor)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires in order to rebuild the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Modern> = object : Parcelable.Creator<Modern> {
            override fun createFromParcel(parcel: Parcel): Modern {
                return Modern(
                        modern = parcel.readString(),
                        title = parcel.readString(),
                        titleHeadline = parcel.readString(),
                        headline = parcel.readString(),
                        body = parcel.readString(),
                        topIcon = parcel.readString(),
                        image = parcel.readString(),
                        button = parcel.readString(),
                        textColor = parcel.readString(),
                        backgroundColor = parcel.readString(),
                        activePageIndicatorColor = parcel.readString(),
                        inactivePageIndicatorColor = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Modern?> {
                return arrayOfNulls(size)
            }
        }
    }
    // endregion
}

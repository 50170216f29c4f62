package com.ixlato.homescreen.models

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <h1><i> Colors for a component</i></h1>
 * <br>
 * <b>&emsp;&emsp;background:</b> The color of the background Color in ARGB format<br>
 * <b>&emsp;&emsp;text:</b> The color of the text in ARGB format<br>
 * <b>&emsp;&emsp;image:</b> The color of the image in ARGB format <br>
 */
data class HsColors(
    @SerializedName("background")
    @Expose
    private val background: String? = null,
    @SerializedName("text")
    @Expose
    private val text: String? = null,
    @SerializedName("image")
    @Expose
    private val image: String? = null
) {
    companion object {
        const val NO_COLOR = Color.TRANSPARENT

        /**
         * A text color of this black is treated as unset, so the default text color is used instead
         */
        private const val BLACK = "#000000"

        /**
         * The default [HsColors] with no colors set
         */
        @JvmField
        val DEFAULT = HsColors()

        @JvmStatic
        fun getColorOrDefault(context: Context, colorStr: String?, defaultColor: Int): Int {
            // defaultColor is a color resource id, not a color int. It is resolved only when the
            // string is null or empty, or when parsing fails.
            return if (DhUtils.isEmpty(colorStr)) {
                ContextCompat.getColor(context, defaultColor)
            } else try {
                // Color.parseColor throws on unknown names or malformed hex. That falls through to
                // the resource default below.
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                ContextCompat.getColor(context, defaultColor)
            }
        }

        @JvmStatic
        fun colorIntToHex(context: Context, @ColorRes colorRes: Int): String {
            // The mask drops alpha, so the result is always six RGB digits: 0x80FF0000 becomes
            // "#FF0000". A translucent resource therefore reads back as opaque.
            return String.format(
                "#%06X",
                0xFFFFFF and ContextCompat.getColor(context, colorRes)
            )
        }

        @JvmStatic
        fun createDefaultSubtitleColors(context: Context): HsColors {
            // Each resource color passes through colorIntToHex, so these defaults carry no alpha.
            return HsColors(
                background = colorIntToHex(context, R.color.dh_color_background),
                text = colorIntToHex(context, R.color.dh_text_color_primary),
                image = colorIntToHex(context, R.color.dh_color_primary)
            )
        }

        @JvmStatic
        fun createDefaultToolbarColors(context: Context): HsColors {
            return HsColors(
                background = colorIntToHex(context, R.color.dh_color_toolbar),
                text = colorIntToHex(context, R.color.dh_color_toolbar_text),
                image = colorIntToHex(context, R.color.dh_color_toolbar_accent)
            )
        }
    }

    /**
     * @param context Context
     * @return Color int
     */
    fun getBackgroundColor(context: Context): Int {
        return getColorOrDefault(
            context = context,
            colorStr = background,
            defaultColor = R.color.hs_color_default_background
        )
    }

    /**
     * @param context Context
     * @return Color int
     */
    fun getTextColor(context: Context): Int {
        // Only the exact string "#000000" counts as unset. "#FF000000" is still parsed and used as
        // black.
        return getColorOrDefault(
            context = context,
            colorStr = if (text == BLACK) null else text,
            defaultColor = R.color.hs_color_default_text
        )
    }

    /**
     * @param context Context
     * @return Color int
     */
    fun getImageColor(context: Context): Int {
        // Unlike background and text, the image has no resource fallback. Unset or unparseable
        // means fully transparent.
        var color = NO_COLOR
        if (!DhUtils.isEmpty(image)) {
            try {
                color = Color.parseColor(image)
            } catch (e: Exception) {
                // nothing to do, already defaulted to no color
            }
        }

        return color
    }
}

package com.ixlato.homescreen.models

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ixlato.homescreen.DhHomescreenSingleton
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 *
 * Color Int will be converted into a Hex String value to store in this object
 * Size will be stored in Dp
 */
data class HsDivider(
    @SerializedName("color")
    @Expose
    private val _color: String? = null,

    @SerializedName("size")
    @Expose
    val sizeDp: Float? = null,

    @SerializedName("type")
    @Expose
    private val _type: String? = null
) {
    /**
     * The color int is kept as a hex string and the type as its lowercase name, the same form the
     * serialized fields hold.
     */
    constructor(@ColorInt colorInt: Int, sizeDp: Float, type: Type) : this(
        colorIntToHex(colorInt),
        sizeDp,
        type.apiValue
    )

    enum class Type {
        NONE, GRID, HORIZONTAL, VERTICAL;

        val apiValue: String
            get() {
                // This lowercase name is what gets stored in the type field and matched when it is
                // read back.
                return toString().toLowerCase(Locale.ROOT)
            }
    }

    companion object {
        /**
         * Create a default [HsDivider] object with the given [Type]
         */
        @JvmStatic
        fun createDefault(context: Context, type: Type): HsDivider {
            // The pixel dimension is turned into dp, so sizeDp holds the same unit as in
            // newInstanceDp.
            return newInstancePixel(
                context,
                type,
                context.resources.getDimensionPixelSize(R.dimen.dh_divider_size),
                ContextCompat.getColor(context, R.color.dh_color_divider)
            )
        }

        @JvmStatic
        fun convertDividerType(dividerType: String): Type {
            // Unknown strings throw here, while the type property falls back to the singleton
            // default instead.
            return when (dividerType) {
                Type.NONE.apiValue -> Type.NONE
                Type.GRID.apiValue -> Type.GRID
                Type.HORIZONTAL.apiValue -> Type.HORIZONTAL
                Type.VERTICAL.apiValue -> Type.VERTICAL
                else -> {
                    throw IllegalArgumentException("Error dividerType must be one of the HsDivider.Type")
                }
            }
        }

        @JvmStatic
        fun colorIntToHex(@ColorInt color: Int): String {
            // Integer.toHexString gives lowercase ARGB digits: 0xFF112233 becomes "#ff112233",
            // which parseColor reads as #AARRGGBB.
            return "#" + Integer.toHexString(color).padStart(8, '0')
        }

        @JvmStatic
        fun newInstanceDp(type: Type, sizeInDp: Float, @ColorInt colorInt: Int): HsDivider {
            return HsDivider(
                colorIntToHex(colorInt),
                sizeInDp,
                type.apiValue
            )
        }

        /**
         * Create a new [HsDivider] object, the given size will be converted to dp
         */
        @JvmStatic
        fun newInstancePixel(context: Context, type: Type, sizeInPixels: Int, @ColorInt colorInt: Int): HsDivider {
            return HsDivider(
                colorIntToHex(colorInt),
                DhUtils.convertPixelsToDp(sizeInPixels.toFloat(), context),
                type.apiValue
            )
        }
    }

    /**
     * Return the color from the color hex, or the default divider color if none is set
     */
    fun getColor(context: Context): Int = if (_color.isNullOrEmpty()) {
        ContextCompat.getColor(context, R.color.dh_color_divider)
    } else {
        // A non-empty string that parseColor rejects throws IllegalArgumentException to the
        // caller.
        Color.parseColor(_color)
    }

    /**
     * Get the [Type] from the divider
     */
    val type: Type by lazy(LazyThreadSafetyMode.NONE) {
        // This is resolved once, on first access, without locking. Null or unknown values take the
        // singleton's default type as it is at that moment, not at construction.
        when (_type) {
            Type.NONE.apiValue -> Type.NONE
            Type.GRID.apiValue -> Type.GRID
            Type.HORIZONTAL.apiValue -> Type.HORIZONTAL
            Type.VERTICAL.apiValue -> Type.VERTICAL
            else -> DhHomescreenSingleton.getInstance().defaultDividerType
        }
    }

    /**
     * Return size of divider in pixels
     */
    fun getSizePixels(context: Context): Float = DhUtils.convertDpToPixel(sizeDp ?: 0f, context)
}

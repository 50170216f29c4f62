/*
 * Gson model of one home-screen button: its name, type, images, colours, span and display type.
 * The nullable serialized colours, span and display type stay private behind non-null accessors
 * with defaults. liveTile and properties carry no @Expose annotation, so they are not filled by
 * these annotations and must be assigned separately.
 */
package com.ixlato.homescreen.models

import com.ixlato.lib.component.utils.DhUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class HsButtonAction(
    @Expose @SerializedName(NAME) val name: String? = null,
    @Expose @SerializedName(TYPE) val type: String? = null,
    @Expose @SerializedName(IMAGE) val image: HsButtonImage? = null,
    @Expose @SerializedName(BACKGROUND_IMAGE) val backgroundImage: HsButtonImage? = null,
    @Expose @SerializedName(COLORS) private val _colors: HsColors? = null,
    @Expose @SerializedName(SPAN) private val _span: HsSpan? = null,
    @Expose @SerializedName(DISPLAY_TYPE) private val _displayType: String? = null,
    @Expose @SerializedName(HERO_IMAGE) val heroImage: HsButtonImage? = null
) {

    companion object {
        const val NAME = "name"
        const val TYPE = "type"
        const val LIVE_TILE = "live_tile"
        const val IMAGE = "image"
        const val BACKGROUND_IMAGE = "background_image"
        const val COLORS = "colors"
        const val SPAN = "span"
        const val PROPERTIES = "properties"
        const val DISPLAY_TYPE = "display_type"
        const val HERO_IMAGE = "hero_image"
    }

    var liveTile: HsBaseLiveTile? = null

    var properties: HsBaseActionProperties? = null

    /**
     * A missing colours object falls back to HsColors.DEFAULT, so callers never see null.
     */
    val colors: HsColors
        get() = _colors ?: HsColors.DEFAULT

    /**
     * A missing span falls back to HsSpan.DEFAULT.
     */
    val span: HsSpan
        get() = _span ?: HsSpan.DEFAULT

    /**
     * Computed once on first access with no locking, so it suits single-thread use; a missing or
     * unknown value such as null or "grid" maps to STANDARD.
     */
    val displayType: DisplayType by lazy(LazyThreadSafetyMode.NONE) {
        when (_displayType) {
            DisplayType.STANDARD.apiValue -> DisplayType.STANDARD
            DisplayType.HERO.apiValue -> DisplayType.HERO
            DisplayType.HORIZONTAL.apiValue -> DisplayType.HORIZONTAL
            DisplayType.TEXT.apiValue -> DisplayType.TEXT
            else -> DisplayType.STANDARD
        }
    }

    /**
     * Compares type with "none", the same value as HsActionPropertiesNone.TYPE.
     */
    val isNone: Boolean
        get() = DhUtils.equals(type, "none")

    enum class DisplayType {
        STANDARD,
        HERO,
        HORIZONTAL,
        TEXT;

        // Lower-case enum name as used in JSON, e.g. HORIZONTAL gives "horizontal"; Locale.ROOT
        // keeps the result the same on every device locale.
        val apiValue: String
            get() = toString().toLowerCase(Locale.ROOT)
    }

}

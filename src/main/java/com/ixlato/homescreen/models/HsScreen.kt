/*
 * Models one home screen's layout, read from JSON by Gson or built in code through Builder. Raw
 * JSON for the grid items and buttons is kept as parsed and is turned into button actions by
 * DhHomescreenSingleton only when gridItems or getBottomButton is read. Unset or non-positive
 * values fall back to defaults from the singleton, the app's resources or the default factories of
 * HsColors, HsDivider and HsButtonImage, which is why most getters take a Context. Conversion
 * errors are logged through Timber and give an empty list or null instead of propagating.
 */
package com.ixlato.homescreen.models

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.ixlato.homescreen.DhHomescreenSingleton
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class HsScreen internal constructor(

    @SerializedName(GRID_COLUMNS)
    @Expose
    private val gridColumns: Int = 0,

    @SerializedName(GRID_ITEMS)
    @Expose
    private val itemsElement: JsonElement? = null,

    @SerializedName(LONG_BUTTON)
    @Expose
    private val longButton: JsonElement? = null,

    @SerializedName(BOTTOM_BUTTON)
    @Expose
    private val bottomButton: JsonElement? = null,

    @SerializedName(DIVIDER)
    @Expose
    private val divider: HsDivider? = null,

    @SerializedName(ROW_HEIGHT)
    @Expose
    private val minRowHeight: String? = null,

    @SerializedName(TOOLBAR_COLOR)
    @Expose
    private val toolbarColor: HsColors? = null,

    @SerializedName(SUBTITLE_COLOR)
    @Expose
    private val subtitleColor: HsColors? = null,

    @SerializedName(TOOLBAR_IMAGE)
    @Expose
    private val toolbarImage: HsButtonImage? = null,

    @SerializedName(BACKGROUND_COLOR)
    @Expose
    private val backgroundColor: String? = null) {

    // The builder's bottom button is stored in the long button slot
    constructor(builder : HsScreen.Builder) : this(builder.gridColumns, builder.itemsElement, builder.bottomButton, null, builder.divider, builder.minRowHeightDp, builder.toolbarColor, builder.subtitleColor, builder.toolbarImage)

    /**
     * Collects values for the secondary constructor, which reads these internal fields directly;
     * it has no background color setter, so every screen it builds gets the resource default from
     * getBackgroundColor.
     */
    class Builder {
        internal var gridColumns = 0
        internal var toolbarColor: HsColors? = null
        internal var subtitleColor: HsColors? = null
        internal var toolbarImage: HsButtonImage? = null
        internal var itemsElement : JsonElement? = null
        internal var minRowHeightDp : String? = null
        internal var divider : HsDivider? = null
        internal var bottomButton : JsonObject? = null

        fun gridColumns(value: Int) = apply {
            this.gridColumns = value
        }

        fun toolbarColor(value: HsColors) = apply {
            this.toolbarColor = value
        }

        fun subtitleColor(value: HsColors) = apply {
            this.subtitleColor = value
        }

        fun toolbarImage(value: HsButtonImage) = apply {
            this.toolbarImage = value
        }

        fun bottomButton(value: JsonObject) = apply {
            this.bottomButton = value
        }

        fun itemsElement(value: JsonArray) = apply {
            this.itemsElement = value
        }

        // Stored as a decimal string to match the JSON form, so getMinRowHeight parses it back: 48
        // becomes "48", later read as 48 dp.
        fun minRowHeightDp(value: Int) = apply {
            this.minRowHeightDp = value.toString()
        }

        fun divider(value: HsDivider) = apply {
            this.divider = value
        }

        // A null items element becomes an empty array, so gridItems gives an empty list; this also
        // changes the builder's own field, so later builds from it keep that array.
        fun build() : HsScreen {
            if (itemsElement == null) {
                itemsElement = JsonArray()
            }
            return HsScreen(this)
        }
    }

    /**
     * Converted on first access and cached for this instance; LazyThreadSafetyMode.NONE adds no
     * locking, so the first read should happen on one thread. A missing or non-array grid_items,
     * or any exception from the singleton, gives an empty list.
     */
    val gridItems: List<HsButtonAction> by lazy(LazyThreadSafetyMode.NONE) {
        try {
            val array = itemsElement
            if (array is JsonArray) DhHomescreenSingleton.getInstance().deserializeButtonsList(array.asJsonArray) else emptyList()
        } catch (e: Exception) {
            Timber.e(e, "Error getting grid items")
            emptyList<HsButtonAction>()
        }
    }

    fun getBackgroundColor(context: Context) : Int {
        val defaultColor = ContextCompat.getColor(context, R.color.dh_color_background)
        return if (backgroundColor != null) Color.parseColor(backgroundColor) else defaultColor
    }

    /**
     * Prefers long_button, where screens from Builder keep their button; bottom_button is used
     * only when long_button is absent or not an object. A non-object value or a conversion error
     * gives null.
     */
    fun getBottomButton() : HsButtonAction? {
        try {
            val longButton = longButton
            if (longButton is JsonObject) return DhHomescreenSingleton.getInstance().serializeButtonAction(longButton.asJsonObject)
            val bottomButton = bottomButton
            if (bottomButton is JsonObject) return DhHomescreenSingleton.getInstance().serializeButtonAction(bottomButton.asJsonObject)
        } catch (e: Exception) {
            Timber.e(e, "Error getting bottom button")
        }
        return null
    }

    /**
     * Zero or negative means unset: JSON without grid_columns leaves 0, so the singleton's default
     * column count is used.
     */
    fun getColumns() : Int {
        val gridColumns = gridColumns
        return if (gridColumns > 0) gridColumns else DhHomescreenSingleton.getInstance().getDefaultGridColumns()
    }

    fun getDivider(context: Context) : HsDivider {
        return divider ?: HsDivider.createDefault(context, HsDivider.Type.GRID)
    }

    /**
     * A null or empty value uses the minimum-height dimension resource; otherwise the string is
     * read as whole dp and converted, so "48" gives 48 dp in pixels for the current density.
     */
    fun getMinRowHeight(context: Context): Int = if (DhUtils.isEmpty(minRowHeight)) {
        context.resources.getDimensionPixelOffset(R.dimen.hs_home_grid_minimum_height)
    } else {
        DhUtils.convertDpToPixel(Integer.parseInt(minRowHeight ?: "0").toFloat(), context).toInt()
    }

    fun getSubtitleColor(context: Context) : HsColors {
        return subtitleColor ?: HsColors.createDefaultSubtitleColors(context)
    }

    fun getToolbarColor(context: Context) : HsColors {
        return toolbarColor ?: HsColors.createDefaultToolbarColors(context)
    }

    fun getToolbarLogo() : HsButtonImage {
        return toolbarImage ?: HsButtonImage.createDefaultToolbarImage()
    }

    companion object {
        //Our Serialization Keys
        const val GRID_COLUMNS = "grid_columns"
        const val GRID_ITEMS = "grid_items"
        const val BACKGROUND_COLOR = "background_color"
        const val DIVIDER = "divider"
        const val BOTTOM_BUTTON = "bottom_button"
        const val LONG_BUTTON = "long_button"
        const val ROW_HEIGHT = "android_grid_min_row_height"
        const val TOOLBAR_COLOR = "toolbar_colors"
        const val SUBTITLE_COLOR = "subtitle_colors"
        const val TOOLBAR_IMAGE = "toolbar_image"

        /**
         * Shared fallback screen with one column, zero row height, a NONE divider and an empty
         * item list, built once with the companion object.
         */
        @JvmField val EMPTY = Builder()
                .gridColumns(1)
                .minRowHeightDp(0)
                .divider(HsDivider(0, 0.0f, HsDivider.Type.NONE))
                .build()
    }
}

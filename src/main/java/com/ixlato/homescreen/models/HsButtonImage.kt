/*
 * Describes a button image read by Gson: a local drawable name or a URL in reference, plus an
 * optional size in dp. Local images resolve to a drawable id, with a fallback when the name is
 * empty. Sizes resolve to pixels, using a dimension resource when no positive size was given.
 */
package com.ixlato.homescreen.models

import android.content.Context
import common.app.assets.resources.ResourceLookup
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HsButtonImage(
    @Expose @SerializedName("type") private val _type: String? = null,
    @Expose @SerializedName("reference") val reference: String? = null,
    @Expose @SerializedName("size") private val size: Int = 0
) {

    enum class Type {
        URL,
        LOCAL;

        /**
         * Lower-case name matched against the JSON type, e.g. URL gives "url".
         */
        val apiValue: String
            get() = toString().toLowerCase()
    }

    /**
     * A missing or unknown type becomes LOCAL, so getLocalDrawableId throws only when the type is
     * "url".
     */
    val type: Type by lazy(LazyThreadSafetyMode.NONE) {
        when (_type) {
            Type.URL.apiValue -> Type.URL
            Type.LOCAL.apiValue -> Type.LOCAL
            else -> Type.LOCAL
        }
    }

    fun getLocalDrawableId(context: Context, fallbackDrawableId: Int = R.drawable.hs_error_image): Int {
        if (type != Type.LOCAL) {
            throw IllegalArgumentException("Error cannot get a local drawable id for type: $type")
        }

        // A null or empty reference skips the lookup and returns the fallback id.
        return if (reference.isNullOrEmpty()) {
            fallbackDrawableId
        } else {
            ResourceLookup.from(context).getDrawableId(reference, fallbackDrawableId)
        }
    }

    private fun getSizeOrDefault(context: Context, defaultDimenResId: Int): Int {
        // A size of zero or less counts as unset: 0 uses the dimension resource, while 24 is
        // treated as 24 dp and converted to pixels.
        return if (size <= 0) {
            context.resources.getDimensionPixelSize(defaultDimenResId)
        } else {
            DhUtils.dpToPx(size.toFloat(), context)
        }
    }

    fun getGridButtonSize(context: Context): Int {
        return getSizeOrDefault(context, R.dimen.hs_home_grid_image_size)
    }

    fun getHorizontalIconSize(context: Context): Int {
        return getSizeOrDefault(context, R.dimen.hs_home_long_button_image_size)
    }

    companion object {
        /**
         * Local type with an empty reference and zero size, so the drawable lookup returns the
         * fallback and sizes come from the dimension resources.
         */
        fun createDefaultToolbarImage(): HsButtonImage {
            return HsButtonImage(Type.LOCAL.apiValue, reference = "", size = 0)
        }
    }

}

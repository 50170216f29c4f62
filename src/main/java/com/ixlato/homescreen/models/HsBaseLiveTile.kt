/*
 * Abstract base for a live tile read by Gson from the animation and type fields, with subclasses
 * building the tile view. Equality and hashing depend only on those two fields, so tiles of
 * different subclasses with the same values compare equal.
 */
package com.ixlato.homescreen.models

import android.content.Context
import android.view.View
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class HsBaseLiveTile(
    @Expose @SerializedName("animation") val animation: String? = null,
    @Expose @SerializedName("type") val type: String? = null
) {

    companion object {
        /**
         * Matches the JSON key the type property is read from.
         */
        const val TYPE = "type"
    }

    abstract fun getTileView(context: Context): View

    override fun hashCode(): Int {
        var result = animation?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is HsBaseLiveTile) {
            return false
        }

        if (animation != other.animation) {
            return false
        }

        if (type != other.type) {
            return false
        }

        return true
    }
}

package common.app.assets.resources

import android.content.Context

/**
 * Looks up a drawable resource id by its resource name, with a fallback id when the name is empty or unknown.
 * Used by the homescreen buttons, the forms' image views and the introduction slides.
 */
class ResourceLookup private constructor(private val context: Context) {

    fun getDrawableId(name: String?, fallback: Int): Int {
        if (name.isNullOrEmpty()) return fallback
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) fallback else id
    }

    companion object {
        @JvmStatic
        fun from(context: Context): ResourceLookup = ResourceLookup(context.applicationContext ?: context)
    }
}

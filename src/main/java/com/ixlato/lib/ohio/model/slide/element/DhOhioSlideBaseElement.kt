package com.ixlato.lib.ohio.model.slide.element

import android.graphics.Color
import android.os.Parcelable
import android.view.Gravity

abstract class DhOhioSlideBaseElement : Parcelable {

    /**
     * Only "start" and "end" are mapped; null or any other value gives null.
     */
    protected fun parseAlignmentString(string: String?): Int? = when (string) {
        "start" -> Gravity.START
        "end" -> Gravity.END
        else -> null
    }

    /**
     * Null or blank gives null; a malformed non-blank string makes Color.parseColor throw.
     */
    protected fun parseHexColorString(string: String?): Int? =
        if (!string.isNullOrBlank()) Color.parseColor(string) else null
}

/**
 * The CREATOR that @Parcelize generates for an element class. Kotlin code can't name that
 * generated field directly, so it is looked up by name.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Parcelable> parcelizeCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>

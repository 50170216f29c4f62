package com.ixlato.lib.chargecapture

import android.os.Parcelable

/**
 * The CREATOR that @Parcelize generates for a class. Kotlin code can't name that generated field
 * directly, so it is looked up by name.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Parcelable> ccParcelizeCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>

/*
 * Wraps a Bundle, a new one by default, so that values can be added in one chain. Each put writes
 * straight into that bundle and returns this builder, and build returns the same bundle rather
 * than a copy, so a put after build still changes it.
 */
package com.ixlato.lib.component.bundle

import android.os.Bundle
import android.os.Parcelable
import com.ixlato.lib.component.utils.putParcelableList

/** Fills a [Bundle] in one chain of calls: `BundleBuilder().putString(k, v).build()`. */
class BundleBuilder(private val bundle: Bundle = Bundle()) {

    fun putString(key: String, value: String?) = apply { bundle.putString(key, value) }

    fun putInt(key: String, value: Int) = apply { bundle.putInt(key, value) }

    fun putBoolean(key: String, value: Boolean) = apply { bundle.putBoolean(key, value) }

    fun putParcelable(key: String, value: Parcelable?) = apply { bundle.putParcelable(key, value) }

    fun <E : Parcelable> putParcelableList(key: String, items: Collection<E>) =
        apply { bundle.putParcelableList(key, items) }

    fun build(): Bundle = bundle
}

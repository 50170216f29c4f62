/*
 * Returns the child at an index, throwing rather than returning null.
 */
package app.ui.views

import android.view.View
import android.view.ViewGroup

fun ViewGroup.getChildOrThrow(index: Int): View = getChildAt(index)
        ?: throw IndexOutOfBoundsException("Index: $index, Size: $childCount")

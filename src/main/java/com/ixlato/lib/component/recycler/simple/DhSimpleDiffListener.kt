/*
 * Treats two items as the same entry when both viewType and recyclerId match, and as unchanged
 * only when the items are equal.
 */
package com.ixlato.lib.component.recycler.simple

import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback

class DhSimpleDiffListener<T : IDhSimpleRecyclerItem> :
    DhRecyclerDiffUtilCallback.DiffListener<T> {
    @Suppress("UseIfInsteadOfWhen")
    override fun areTheItemsTheSame(oldItem: T, newItem: T) =
        oldItem.viewType == newItem.viewType &&
                oldItem.recyclerId == newItem.recyclerId

    override fun areTheContentsTheSame(oldItem: T, newItem: T) =
        oldItem == newItem
}

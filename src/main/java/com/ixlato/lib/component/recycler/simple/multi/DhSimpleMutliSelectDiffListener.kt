package com.ixlato.lib.component.recycler.simple.multi

import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

/**
 * An item whose selection state flipped is reported as the same item with changed contents, so
 * the diff rebinds it instead of removing and inserting it.
 */
class DhSimpleMutliSelectDiffListener<T : IDhSimpleRecyclerItem>(
    private val oldSelections: Set<String>,
    private val newSelections: Set<String>
) :
    DhRecyclerDiffUtilCallback.DiffListener<T> {
    @Suppress("UseIfInsteadOfWhen")
    override fun areTheItemsTheSame(oldItem: T, newItem: T) =
        oldItem.viewType == newItem.viewType &&
                oldItem.recyclerId == newItem.recyclerId

    override fun areTheContentsTheSame(oldItem: T, newItem: T) =
        oldItem == newItem && oldSelections.contains(newItem.recyclerId) ==
                newSelections.contains(newItem.recyclerId)
}

/*
 * Diff rules where a change in selection counts as a change in content.
 */
package com.ixlato.lib.component.recycler.simple.single

import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

class DhSimpleSingleSelectDiffListener<T : IDhSimpleRecyclerItem>(
    private val oldSelection: String?,
    private val newSelection: String?
) : DhRecyclerDiffUtilCallback.DiffListener<T> {

    /**
     * Equal items still differ if their selected state flipped; e.g. old "a", new "b": item "a"
     * gives true versus false, so it is redrawn.
     */
    override fun areTheContentsTheSame(oldItem: T, newItem: T): Boolean =
        oldItem == newItem &&
                (oldSelection == newItem.recyclerId) == (newSelection == newItem.recyclerId)

    /**
     * Identity ignores selection and needs a matching viewType and recyclerId.
     */
    override fun areTheItemsTheSame(oldItem: T, newItem: T): Boolean {
        val sameIds = oldItem.viewType == newItem.viewType &&
                oldItem.recyclerId == newItem.recyclerId

        return sameIds
    }
}

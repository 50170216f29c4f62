/*
 * Extends the simple adapter with a multi-selection kept as two insertion-ordered sets, one of
 * recyclerIds and one of items. toggleSelection flips one position, clearSelection empties both
 * sets, and setItems replaces the list and the selection together; each notifies the changed rows
 * and then the MultiSelectListener. setItems must be used instead of addItems so the diff can see
 * selection changes.
 */
package com.ixlato.lib.component.recycler.simple.multi

import android.content.Context
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleRecyclerAdapterMultiSelect<T : IDhSimpleRecyclerItem>(
    context: Context,
    private val multiSelectListener: MultiSelectListener
) : DhSimpleRecyclerAdapter<T>(context), DhSimpleMultiSelectListener<T> {

    private val selectedIdSet = LinkedHashSet<String>()
    private val selectedItemSet = LinkedHashSet<T>()

    override fun clearSelection() {
        val itemsToUpdate = mutableSetOf<Int>()
        selectedIdSet.forEach { selectedId ->
            items.findLast { it.recyclerId == selectedId }?.let {
                items.indexOf(it).let { pos ->
                    if (pos >= 0) {
                        itemsToUpdate.add(pos)
                    }
                }
            }
        }

        selectedItemSet.clear()
        selectedIdSet.clear()

        // Positions are notified after the sets are cleared, so the rebinds run against the
        // emptied selection.
        itemsToUpdate.forEach { notifyItemChanged(it) }
        multiSelectListener.onMultiSelectItemsCleared()
    }

    override fun addItems(newItems: MutableList<T>?) {
        // Always throws, so callers have to go through setItems.
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    fun setItems(newItems: List<T>, newSelectedItems: List<T>) {
        selectedItemSet.clear()
        selectedItemSet.addAll(newSelectedItems)
        val selectedIdSet = selectedItemSet.map { it.recyclerId }
        // A copy is taken before the set is cleared, because the live set is passed on as the new
        // selection; for old {a} and new {b}, an equal item a compares as changed and is rebound.
        val oldSelection = this.selectedIdSet.toSet()
        this.selectedIdSet.clear()
        this.selectedIdSet.addAll(selectedIdSet)
        diffListener = DhSimpleMutliSelectDiffListener(oldSelection, this.selectedIdSet)
        super.addItems(newItems)
    }

    override fun getSelectedItems(): List<T> = selectedItemSet.toList()

    override fun getSelectedIds(): List<String> = selectedIdSet.toList()

    override fun getSelectedItemCount(): Int = selectedItemSet.size

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)

        (holder as? DhSimpleRecyclerMultiSelectBaseViewHolder<*>)?.apply {
            // Gives a multi-select holder a reference back to this adapter on every bind.
            multiSelectListener = this@DhSimpleRecyclerAdapterMultiSelect
        }
    }

    override fun toggleSelection(pos: Int) {
        val item = getItem(pos)
        val recyclerId = item.recyclerId

        if (selectedIdSet.contains(recyclerId)) {
            selectedIdSet.remove(recyclerId)

            // Items are matched by recyclerId, not equality, so the item set is rebuilt without
            // every entry carrying that id.
            val remainingItems = selectedItemSet.filterNot { it.recyclerId == recyclerId }
            selectedItemSet.clear()
            selectedItemSet.addAll(remainingItems)
        } else {
            selectedIdSet.add(recyclerId)

            selectedItemSet.add(item)
        }
        notifyItemChanged(pos)
        // The listener is called after the row is notified, with the same position.
        multiSelectListener.onMultiSelectItemToggled(pos)
    }

    interface MultiSelectListener {
        fun onMultiSelectItemToggled(pos: Int)
        fun onMultiSelectItemsCleared()
    }
}

/*
 * Keeps at most one row selected, tracked by both its recyclerId and its item. Lists arrive only
 * through setItems, which stores the new selection and installs a diff listener that knows the old
 * and new selected ids before passing the list to the base adapter. Bound single-select view
 * holders get this adapter as their listener. toggleSelection and clearSelection update the
 * selection, redraw the affected rows and then notify the SingleSelectListener.
 */
package com.ixlato.lib.component.recycler.simple.single

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleRecyclerAdapterSingleSelect<T : IDhSimpleRecyclerItem>(
    context: Context,
    private val singleSelectListener: SingleSelectListener
) : DhSimpleRecyclerAdapter<T>(context), DhSimpleSingleSelectListener<T> {

    final override var selectedId: String? = null
        private set
    final override var selectedItem: T? = null
        private set

    interface SingleSelectListener {
        fun onSingleSelectItemToggled(pos: Int)
        fun onSingleSelectItemCleared()
    }

    fun setItems(newItems: List<T>, newSelectedItem: T?) {
        // Captured before the fields change, so the diff can find the row that lost its selection.
        val oldSelectedId = selectedId

        // When diff is use the selectedId is set and passed to the diff listener
        selectedItem = newSelectedItem
        selectedId = selectedItem?.recyclerId
        diffListener = DhSimpleSingleSelectDiffListener(
            oldSelectedId,
            selectedId
        )

        super.addItems(newItems)
    }

    // Use setItems(list, list) to get the diff changing right
    override fun addItems(newItems: List<T>) {
        // Throws so that every list update goes through setItems and gets the selection-aware diff
        // listener.
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)

        if (holder is DhSimpleRecyclerSingleSelectBaseViewHolder<*>) {
            holder.singleSelectListener = this
        }
    }

    /**
     * Redraws the row at the first index of each item that matches the predicate.
     */
    private fun updatePositionsFor(predicate: (T) -> Boolean) =
        items
            .filter(predicate)
            .map(items::indexOf)
            .forEach { notifyItemChanged(it) }

    override fun toggleSelection(pos: Int) {
        val toggledItem = getItem(pos)
        val toggledId = toggledItem.recyclerId
        val currentId = selectedId

        if (currentId == toggledId) {
            // The current element is selected => deselect
            selectedId = null
            selectedItem = null
        } else {
            // The current element is not selected => select
            selectedId = toggledId
            selectedItem = toggledItem
        }

        // Both the previous and the new selection are redrawn; e.g. with "a" selected, toggling
        // "b" refreshes rows "a" and "b".
        updatePositionsFor { it.recyclerId == currentId || it.recyclerId == selectedId }

        singleSelectListener.onSingleSelectItemToggled(pos)
    }

    override fun clearSelection() {
        val currentId = selectedId

        // Check if there is an element to unselect.
        if (currentId != null) {
            // Only the previously selected row needs a redraw, but the listener below is called
            // even when nothing was selected.
            updatePositionsFor { it.recyclerId == currentId }
        }

        selectedId = null
        selectedItem = null

        singleSelectListener.onSingleSelectItemCleared()
    }
}

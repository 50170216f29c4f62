package com.ixlato.lib.component.recycler.expanable

/**
 * Mutates and returns the same list it was given, so callers get currentItems back rather than a
 * copy.
 */
class DhExpandableRecyclerHelper<T>(val currentItems: MutableList<T>) {

    /**
     * Expand a given item and the associating list of items
     *
     * @param itemExpanding the item that is getting expanded
     * @param itemsToAdd the list of items tied to the item getting expanded, be sure to add the
     * item changed to the list of items if this item has expanding details
     *
     */
    fun expand(itemExpanding: T, itemsToAdd: List<T>): List<T> {
        // An empty itemsToAdd is always contained, so nothing is inserted.
        if (!currentItems.containsAll(itemsToAdd)) {
            // If itemExpanding is absent, indexOf gives -1 and the items go in at index 0.
            val index = currentItems.indexOf(itemExpanding) + 1
            currentItems.addAll(index, itemsToAdd)
        }
        return currentItems
    }

    /**
     * Collapse a given list of items
     *
     * @param itemsToRemove the list of items that will be removed from the current list of items
     *
     */
    fun collapse(itemsToRemove: List<T>) : List<T> {
        currentItems.removeAll(itemsToRemove)
        return currentItems
    }
}

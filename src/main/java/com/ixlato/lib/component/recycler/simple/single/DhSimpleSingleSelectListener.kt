package com.ixlato.lib.component.recycler.simple.single

/** The selection of a single-select list, as its rows see it. */
interface DhSimpleSingleSelectListener<T> {
    val selectedId: String?
    val selectedItem: T?
    fun toggleSelection(pos: Int)
    fun clearSelection()
}

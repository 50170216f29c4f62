package com.ixlato.lib.component.recycler.simple.multi

/** The selection of a multi-select list, as its rows see it. */
interface DhSimpleMultiSelectListener<T> {
    fun clearSelection()
    fun getSelectedItems(): List<T>
    fun getSelectedIds(): List<String>
    fun getSelectedItemCount(): Int
    fun toggleSelection(pos: Int)
}

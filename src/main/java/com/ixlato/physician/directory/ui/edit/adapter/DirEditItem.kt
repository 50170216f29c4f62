/*
 * Defines the contract for every row of the edit list. Each row is parcelable, reports whether it
 * is valid and whether to show errors (by default valid and no errors), and inflates its own
 * DirEditBaseViewHolder.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface DirEditItem : Parcelable, IDhSimpleRecyclerItem {
    fun isValid(): Boolean = true

    fun showErrorState(): Boolean = false

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean): DirEditBaseViewHolder<*>
}

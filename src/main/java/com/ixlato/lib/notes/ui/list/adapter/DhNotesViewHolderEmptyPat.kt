/*
 * Binds the notes list's empty-state row, choosing the message for its single text view from the
 * item's numeric type.
 */
package com.ixlato.lib.notes.ui.list.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.notes.R
import com.ixlato.lib.notes.ui.list.NotesListEmptyState

class DhNotesViewHolderEmptyPat(view: View) : DhSimpleRecyclerBaseViewHolder<NotesListEmptyState>(view) {
    override fun bindItem(item: NotesListEmptyState) {
        // Type 1 gets the empty-search message and type 0 gets the plain empty message; any other
        // type leaves the text view as it was.
        if (item.type == 1)
            itemView.findViewById<TextView>(R.id.dh_notes_item_tv_empty).text = itemView.context.getString(R.string.dh_notes_list_item_empty_search)
        else if (item.type == 0)
            itemView.findViewById<TextView>(R.id.dh_notes_item_tv_empty).text = itemView.context.getString(R.string.dh_notes_list_item_empty)
    }
}

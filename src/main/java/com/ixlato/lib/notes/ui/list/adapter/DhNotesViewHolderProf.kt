/*
 * Binds a note row with its title, body and attachment icon, and disables the row when the item is
 * flagged empty.
 */
package com.ixlato.lib.notes.ui.list.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.notes.R
import com.ixlato.lib.notes.model.DhNoteProf

internal class DhNotesViewHolderProf(view: View) : DhSimpleRecyclerBaseViewHolder<DhNoteProf>(view) {

    override fun bindItem(item: DhNoteProf) {
        val tvTitle = itemView.findViewById<TextView>(R.id.dhMessageTvTitleProf).apply {
            text = item.note.title
        }
        val tvBody = itemView.findViewById<TextView>(R.id.dhMessageTvBody).apply {
            text = item.note.body
        }

        DhUtils.setViewVisibility(itemView.findViewById<ImageView>(R.id.dhMessageIvAttachmentProf), item.note.hasMedia(), View.INVISIBLE)
        // The enabled state is written on every bind from item.empty, so a recycled holder that
        // showed an empty item is enabled again for a filled one.
        itemView.setEnabled(!item.empty)
        tvTitle.setEnabled(!item.empty)
        tvBody.setEnabled(!item.empty)
    }
}

/*
 * Binds one note row, showing its title, its display time and an attachment icon for notes that
 * have media.
 */
package com.ixlato.lib.notes.ui.list.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.notes.R
import com.ixlato.lib.notes.model.DhNotePat

internal class DhNotesViewHolderPat(view: View) : DhSimpleRecyclerBaseViewHolder<DhNotePat>(view) {

    override fun bindItem(item: DhNotePat) {
        itemView.findViewById<TextView>(R.id.dhMessageTvTitle).text = item.note.title
        itemView.findViewById<TextView>(R.id.dhMessageTvDate).text = item.note.getDisplayTime()
        // The icon's visibility follows hasMedia(), and View.INVISIBLE is passed to DhUtils as the
        // visibility to use when the icon is hidden.
        DhUtils.setViewVisibility(itemView.findViewById<ImageView>(R.id.dhMessageIvAttachment), item.note.hasMedia(), View.INVISIBLE)
    }
}

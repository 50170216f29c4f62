/*
 * Binds a DirPhonebookPlaceholder to a phonebook row built entirely from resource ids: a drawable
 * for the image and string resources for the name, practice and number fields.
 */
package com.ixlato.physician.directory.ui.phonebook.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookPlaceholder

class DirPhonebookPlaceholderViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<DirPhonebookPlaceholder>(view) {

    override fun bindItem(item: DirPhonebookPlaceholder) {
        // The views are looked up with findViewById on every bind rather than cached, so each bind
        // resolves them again from itemView.
        itemView.findViewById<ImageView>(R.id.phonebookPlaceholderImage).setImageResource(item.imageRes)
        itemView.findViewById<TextView>(R.id.phonebookPlaceholderName).setText(item.nameRes)
        itemView.findViewById<TextView>(R.id.phonebookPlaceholderPractice).setText(item.titleRes)
        itemView.findViewById<TextView>(R.id.phonebookPlaceholderNumber).setText(item.phoneRes)
    }

}

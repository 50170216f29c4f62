/*
 * Binds a DirPhonebookListItem to a multi-selectable phonebook row. It loads the image with a
 * fallback drawable, shows the name and practice, formats the number with any extension and
 * highlights the row when the item's recyclerId is selected. During bind the holder registers
 * itself as the number view's click handler. Clicks are forwarded to the optional listener and
 * tracked.
 */
package com.ixlato.physician.directory.ui.phonebook.viewholders

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.api2.picasso.loadWithPlaceholderAndDefault
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerMultiSelectBaseViewHolder
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.analytics.PhonebookAnalyticMainListNumber
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem

class DirPhonebookViewHolder(view: View) :
    DhSimpleRecyclerMultiSelectBaseViewHolder<DirPhonebookListItem>(view), View.OnClickListener {

    var listener: PhonebookItemListener? = null

    interface PhonebookItemListener {
        fun onPhonebookItemNumberClicked(view: View, item: DirPhonebookListItem)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.phonebookItemNumber -> listener?.onPhonebookItemNumberClicked(v, getItem())
        }
        // This call sits outside the when, so every click reaching this handler is tracked, even
        // when listener is null.
        DhTrackerSingleton.sendEvent(PhonebookAnalyticMainListNumber(getItem()))
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(item: DirPhonebookListItem) {
        itemView.findViewById<ImageView>(R.id.phonebookItemImage).loadWithPlaceholderAndDefault(
            item.imageUrl, R.drawable.pc_dir_default_placeholder_image
        )
        itemView.findViewById<TextView>(R.id.phonebookItemNumber).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.phonebookItemName).text = item.name
        itemView.findViewById<TextView>(R.id.phonebookItemPractice).text = item.practice
        // Example: extension "12" fills the format string with formattedNumber and "12", while an
        // empty extension shows formattedNumber alone.
        when (item.extension.length > 0) {
            true -> itemView.findViewById<TextView>(R.id.phonebookItemNumber).text =
                String.format(
                    getString(R.string.pc_dir_phonebook_with_extension_text),
                    item.formattedNumber,
                    item.extension
                )
            false -> itemView.findViewById<TextView>(R.id.phonebookItemNumber).text =
                item.formattedNumber
        }
        // A null multiSelectListener or null selected ids count as unselected. Both branches set a
        // colour, so a reused holder never keeps the previous row's highlight.
        val isSelected = multiSelectListener?.getSelectedIds()?.contains(item.recyclerId) ?: false
        itemView.setBackgroundColor(
            if (isSelected) getColor(R.color.dh_selector_color_pressed) else getColor(R.color.dh_color_background)
        )
    }
}

/*
 * Fills the disclaimer row of the backline list with the item's text; the holder has no click
 * handling and only sets this one text view.
 */
package com.ixlato.lib.backline.view.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.models.DhBacklineDisclaimer
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

internal class DhBacklineDisclaimerViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<DhBacklineDisclaimer>(view) {

    override fun bindItem(item: DhBacklineDisclaimer) {
        itemView.findViewById<TextView>(R.id.dhBacklineDisclaimer).setText(item.text)
    }
}

/*
 * Binds one choice row by setting a radio button from the item's selected flag and showing the
 * choice text.
 */
package com.ixlato.lib.chargecapture.ui.census.selections.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

/**
 * View holder that represents a selectable item in the census selections screen.
 */
class CensusSelectionItemViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<CensusSelectionChoiceItem>(itemView) {

    override fun bindItem(item: CensusSelectionChoiceItem) {
        itemView.findViewById<RadioButton>(R.id.censusPrefItemRadio).apply {
            // The button itself takes no clicks, so its checked state comes only from
            // item.isSelected at bind time.
            isClickable = false
            isChecked = item.isSelected
        }

        itemView.findViewById<TextView>(R.id.censusPrefItemText).text = item.text

    }
}

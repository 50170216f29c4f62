/*
 * Shows a MainLocation row by putting its name into the layout's location-name TextView, looking
 * that view up again on every bind.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R

class MainLocationViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<MainLocation>(itemView) {
    override fun bindItem(item: MainLocation) {
        itemView.findViewById<TextView>(R.id.locations2MainTvLocationName).text = item.name
    }
}

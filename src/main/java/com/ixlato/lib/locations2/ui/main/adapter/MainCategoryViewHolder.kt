/*
 * Binds a `MainCategory` by writing its name into the row's category text view.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R

class MainCategoryViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<MainCategory>(itemView) {
    override fun bindItem(item: MainCategory) {
        itemView.findViewById<TextView>(R.id.locations2MainTvCategoryName).text = item.name
    }
}

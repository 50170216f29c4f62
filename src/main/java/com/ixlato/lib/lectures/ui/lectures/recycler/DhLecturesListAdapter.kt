/*
 * Binds lecture list items into RecyclerView rows. Each row is a freshly built
 * DhLecturesListItemView wrapped in DhLecturesListItem.ViewHolder, and binding passes the item at
 * that position to the view's init.
 */
package com.ixlato.lib.lectures.ui.lectures.recycler

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

class DhLecturesListAdapter(context: Context) : DhBaseRecyclerAdapter<DhLecturesListItem, RecyclerView.ViewHolder>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast works only because onCreateViewHolder builds every row from a
        // DhLecturesListItemView. A holder with any other view would throw ClassCastException
        // here.
        val item = getItem(position)
        (holder.itemView as DhLecturesListItemView).init(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DhLecturesListItem.ViewHolder {
        return DhLecturesListItem.ViewHolder(DhLecturesListItemView(context))
    }
}

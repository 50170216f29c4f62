/*
 * Backs the backline list with mixed items through the shared simple adapter and, on each bind,
 * hands the header listener to header holders so their taps reach the code that owns the list.
 */
package com.ixlato.lib.backline.view.adapter

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

internal class DhBacklineNumbersAdapter(context: Context, private var headerListener : DhBacklineHeaderViewHolder.OnClickListener) :
    DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context) {

    override fun onBindViewHolderListeners(item: IDhSimpleRecyclerItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        if(holder is DhBacklineHeaderViewHolder) {
            holder.listener = headerListener
        }
    }
}

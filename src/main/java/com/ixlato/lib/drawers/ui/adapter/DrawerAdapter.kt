/*
 * Binds drawer rows in a recycler list and gives the adapter's one click listener to the button
 * holder and both profile holders, so their taps reach a single callback along with the tapped
 * item.
 */
package com.ixlato.lib.drawers.ui.adapter

import android.content.Context
import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

class DrawerAdapter(context: Context, private val listener: OnDrawerItemClicked) : DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context)
{
    interface OnDrawerItemClicked
    {
        fun onDrawerPrimaryClick(view: View, item: IDhSimpleRecyclerItem)
        fun onDrawerSecondaryClick(view: View, item: IDhSimpleRecyclerItem)
    }

    override fun onBindViewHolderListeners(item: IDhSimpleRecyclerItem, holder: DhSimpleRecyclerBaseViewHolder<*>)
    {
        // The base binding runs first; holder types not matched below, such as the blurb holder,
        // get no drawer listener.
        super.onBindViewHolderListeners(item, holder)

        when (holder)
        {
            is DrawersItemButtonViewHolder -> holder.listener = listener
            is DrawersItemProfilePatViewHolder -> holder.listener = listener
            is DrawersItemProfileProfViewHolder -> holder.listener = listener
        }
    }

}

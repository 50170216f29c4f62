/*
 * Shows a drawer button row whose item view is a Button; binding sets its title, makes the holder
 * its click handler and keeps the item so a tap can be reported through the listener.
 */
package com.ixlato.lib.drawers.ui.adapter

import android.view.View
import android.widget.Button

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.models.DrawersItemButton

class DrawersItemButtonViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<DrawersItemButton>(itemView), View.OnClickListener
{
    private val button = itemView as Button

    var listener: DrawerAdapter.OnDrawerItemClicked? = null
    private var buttonItem: DrawersItemButton? = null

    override fun onClick(v: View)
    {
        when (v.id)
        {
            // Only clicks from this view id are forwarded, as primary clicks; with no listener set
            // the tap is dropped.
            R.id.dhDrawersBtn -> listener?.onDrawerPrimaryClick(v, buttonItem!!)
        }
    }

    override fun bindItem(item: DrawersItemButton)
    {
        button.text = item.title
        button.setOnClickListener(this)
        buttonItem = item
    }
}

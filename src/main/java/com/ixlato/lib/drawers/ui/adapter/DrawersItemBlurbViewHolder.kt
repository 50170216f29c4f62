/*
 * Shows a drawer blurb row: the item view is cast to a TextView when the holder is built, so a
 * non-TextView layout fails there, and binding copies the blurb into it.
 */
package com.ixlato.lib.drawers.ui.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.drawers.models.DrawersItemBlurb

class DrawersItemBlurbViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<DrawersItemBlurb>(itemView)
{
    private val tvStatement = itemView as TextView

    override fun bindItem(item: DrawersItemBlurb)
    {
        tvStatement.text = item.blurb
    }
    
}

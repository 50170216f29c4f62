/*
 * Shows a professional profile row with a name and an optional subtitle; tapping anywhere on the
 * row sends a primary click for the bound item to the adapter's listener.
 */
package com.ixlato.lib.drawers.ui.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.models.DrawersItemProfileProf

class DrawersItemProfileProfViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<DrawersItemProfileProf>(itemView), View.OnClickListener
{
    var listener: DrawerAdapter.OnDrawerItemClicked? = null

    override fun onClick(v: View)
    {
        // Taps are ignored when no item is bound or no listener is set.
        getItem()?.let { item -> listener?.onDrawerPrimaryClick(v, item) }
    }

    override fun bindItem(item: DrawersItemProfileProf)
    {
        itemView.apply {
            findViewById<TextView>(R.id.dhDrawersUserNameTv).text = item.name
            findViewById<TextView>(R.id.dhDrawersUserSubTv).apply {
                text = item.subs
                // An empty subtitle is removed from the layout with GONE rather than left as a
                // blank gap.
                visibility = if (item.subs.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // The qualified this is needed because inside apply a bare this would refer to the
            // item view.
            setOnClickListener(this@DrawersItemProfileProfViewHolder)
        }
    }
}

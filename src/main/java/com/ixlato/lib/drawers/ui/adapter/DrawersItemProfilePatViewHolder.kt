/*
 * Shows one patient profile row in the drawer and routes its taps to the adapter's listener.
 * Binding tags the row and its settings button with the item, fills the name, module name and
 * unread badge, and hides each of them when empty or zero. The current profile is shown as
 * selected and its row is not tappable, while the settings button stays tappable for every row.
 */
package com.ixlato.lib.drawers.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.drawers.R
import com.ixlato.lib.drawers.models.DrawersItemProfilePat

class DrawersItemProfilePatViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<DrawersItemProfilePat>(itemView),
    View.OnClickListener
{
    var listener: DrawerAdapter.OnDrawerItemClicked? = null

    override fun onClick(v: View)
    {
        // Nothing is reported when the holder has no bound item.
        getItem()?.let { item ->
            when (v.id)
            {
                // The settings button gives a secondary click; any other tapped view, in practice
                // the row itself, gives a primary click.
                R.id.dhDrawersUserBtnSettings -> listener?.onDrawerSecondaryClick(v, item)
                else -> listener?.onDrawerPrimaryClick(v, item)
            }
        }
    }

    override fun bindItem(item: DrawersItemProfilePat)
    {
        val userView: View = itemView.apply {
            tag = item
        }

        val btnSettings: ImageView = userView.findViewById(R.id.dhDrawersUserBtnSettings)
        btnSettings.tag = item

        val unreadCount = item.unreadCount

        userView.findViewById<ImageView>(R.id.dhDrawersUserBtnSettings).setOnClickListener(this)
        // Clearing the listener for the current profile makes row taps do nothing, while settings
        // taps still arrive.
        userView.setOnClickListener(if (item.isCurrent) null else this)
        userView.findViewById<FrameLayout>(R.id.dhDrawersPatClickableArea).foreground =
            if (item.isCurrent) null else ContextCompat.getDrawable(itemView.context, R.drawable.dh_default_selector)
        // The current profile gets the pressed colour as a fixed highlight; other rows get the
        // plain background and show the selector foreground when pressed.
        userView.setBackgroundColor(ContextCompat.getColor(itemView.context, if (item.isCurrent) R.color.dh_selector_color_pressed else R.color.dh_color_background))
        userView.findViewById<TextView>(R.id.dhDrawersUserTv).text = item.name
        userView.findViewById<TextView>(R.id.dhDrawersUserTv2).text = item.moduleName
        userView.findViewById<TextView>(R.id.dhDrawersUserBadge).text = unreadCount.toString()

        DhUtils.setViewVisibility(userView.findViewById<TextView>(R.id.dhDrawersUserTv), !DhUtils.isEmpty(item.name))
        DhUtils.setViewVisibility(userView.findViewById<TextView>(R.id.dhDrawersUserTv2), !DhUtils.isEmpty(item.moduleName))
        // The badge shows only positive counts: 3 is shown as "3", and 0 hides it.
        DhUtils.setViewVisibility(userView.findViewById<TextView>(R.id.dhDrawersUserBadge), unreadCount > 0)

    }

}

package com.ixlato.lib.locations2.ui.main.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationHomeHeaderDisplayType

class MainHeaderViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<MainHeader>(itemView) {

    /**
     * The cast requires the header layout's root to be a `FrameLayout`; otherwise constructing the
     * holder throws.
     */
    private val selectorLayout: FrameLayout = itemView as FrameLayout

    override fun bindItem(item: MainHeader) {
        itemView.findViewById<TextView>(R.id.locations2MainHeaderTv).text = item.title
        // `LOCATION_LIST` headers get a trailing search icon and a selectable ripple foreground.
        if (item.type == LocationHomeHeaderDisplayType.LOCATION_LIST) {
            itemView.findViewById<TextView>(R.id.locations2MainHeaderTv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dh_locations2_ic_search_inverse, 0)
            selectorLayout.foreground = DhUtils.getDrawableFromAttrs(itemView.context, R.attr.selectableItemBackground)
        } else {
            itemView.findViewById<TextView>(R.id.locations2MainHeaderTv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            selectorLayout.foreground = null//remove ripple
        }
    }
}

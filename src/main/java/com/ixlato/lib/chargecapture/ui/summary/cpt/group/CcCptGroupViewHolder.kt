/*
 * Binds one CPT group row by writing the group's name into the cptGroupTvName text view, which is
 * looked up from the item view on every bind.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.group

import android.view.View
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcCptGroupViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<CcCptGroup>(view) {

    override fun bindItem(item: CcCptGroup) {
        itemView.findViewById<TextView>(R.id.cptGroupTvName).run {
            text = item.name
        }
    }
}

/*
 * Binds a DhEmptyState by putting its title into the tooltip view as body text, then calling
 * setPrimaryColor and beginAnimation on it. It looks the view up by id on every bind.
 */
package com.ixlato.lib.component.viewstate.emptystate

import android.view.View
import com.ixlato.lib.component.emptystate.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.tooltips.DhToolTipView

class DhNotesViewHolderEmptyProf(view: View) : DhSimpleRecyclerBaseViewHolder<DhEmptyState>(view) {
    override fun bindItem(item: DhEmptyState) {
        itemView.findViewById<DhToolTipView>(R.id.dhNotesToolTip).setBodyText(item.title)
        itemView.findViewById<DhToolTipView>(R.id.dhNotesToolTip).setPrimaryColor()
        itemView.findViewById<DhToolTipView>(R.id.dhNotesToolTip).beginAnimation()
    }
}

/*
 * Shows one backline entry as a row with its name and formatted number; a tap on the row first
 * tracks a detail-clicked event and then starts the call action built from the entry's formatted
 * number, number and extension.
 */
package com.ixlato.lib.backline.view.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.analytics.BacklineAnalyticDetailClicked
import com.ixlato.lib.backline.models.DhBacklineDetail
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils

internal class DhBacklineDetailViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<DhBacklineDetail>(view),
    View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dhBacklineChild -> {
                // The event goes out before startActivity, so it is recorded even when starting
                // the call fails.
                DhTrackerSingleton.sendEvent(BacklineAnalyticDetailClicked(getItem()))
                v.context.startActivity(DhUtils.actionCall(getItem().formattedNumber, getItem().number, getItem().extension))
            }
        }
    }

    override fun bindItem(item: DhBacklineDetail) {
        itemView.findViewById<TextView>(R.id.dhBacklineChildTitle).setText(item.name)
        itemView.findViewById<TextView>(R.id.dhBacklineChildNumber).setText(item.formattedNumber)
        itemView.findViewById<LinearLayout>(R.id.dhBacklineChild).setOnClickListener(this)
    }
}

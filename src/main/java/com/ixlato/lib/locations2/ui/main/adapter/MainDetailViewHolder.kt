/*
 * Fills a detail row from a `MainDetail` and hides each label or value that has nothing to show.
 * Taps on the phone number go to `listener` as a call action.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.ui.adapter.DhLocationsAdapterActionsListener

class MainDetailViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<MainDetail>(itemView), View.OnClickListener {

    /**
     * Assigned from outside the holder. While it is null, phone taps do nothing.
     */
    var listener: DhLocationsAdapterActionsListener? = null

    override fun bindItem(item: MainDetail) {
        itemView.findViewById<TextView>(R.id.locations2MainDetailTvName).text = item.name
        itemView.findViewById<TextView>(R.id.locations2MainDetailTvAddress).text = item.addressFormatter.formatted
        // Labels hide when the raw phone or fax is null or empty. The value views below are
        // checked after their text is set instead.
        DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.locations2MainDetailTvPhoneLabel),
                !item.phone.isNullOrEmpty())
        DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.locations2MainDetailTvFaxLabel),
                !item.fax.isNullOrEmpty())

        itemView.findViewById<TextView>(R.id.locations2MainDetailTvPhone).text = item.phone
        itemView.findViewById<TextView>(R.id.locations2MainDetailTvFax).text = item.fax
        // `TextView` shows null text as empty, so a null phone hides this view just as it hides
        // its label.
        DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.locations2MainDetailTvPhone),
                itemView.findViewById<TextView>(R.id.locations2MainDetailTvPhone).text.isNotEmpty())
        DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.locations2MainDetailTvAddress),
                itemView.findViewById<TextView>(R.id.locations2MainDetailTvAddress).text.isNotEmpty())
        DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.locations2MainDetailTvFax),
                itemView.findViewById<TextView>(R.id.locations2MainDetailTvFax).text.isNotEmpty())

        // Only the phone view gets this listener, which is why `onClick` handles that single id.
        itemView.findViewById<TextView>(R.id.locations2MainDetailTvPhone).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Sends the currently bound item along with the call; a null phone is passed as an
            // empty string.
            R.id.locations2MainDetailTvPhone -> listener?.onItemClickCall(v, getItem(), getItem().phone ?: "")
        }
    }
}

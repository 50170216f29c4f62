/*
 * Binds a missed-bill row by showing its date text and remembering the item. When the row's
 * container is tapped, it passes the clicked view and that item to clickListener.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils

class ProfileMissedBillViewHolder(itemView: View)
	: DhSimpleRecyclerBaseViewHolder<ProfileMissedBillItem>(itemView),
		View.OnClickListener {
	var clickListener: MissedBillDeleteListener? = null
	/**
	 * Set on each bind; it stays null before the first bind, and clicks are ignored while it is
	 * null.
	 */
	private var bill: ProfileMissedBillItem? = null
	override fun onClick(v: View) {
		when (v.id) {
			R.id.billMissedContainer -> {
				if (bill != null) clickListener?.onMissingBillClicked(itemView, bill!!)
			}
		}
	}
	private fun TextView.setTextAndControlVisibility(viewText: String) {
		setText(viewText)
		DhUtils.setViewVisibility(this, text.isNotEmpty())
	}
	override fun bindItem(item: ProfileMissedBillItem) {
		bill = item
		itemView.findViewById<TextView>(R.id.billMissedDateTv).text = item.billDateTextToShow
		// Only the container gets this listener, which is why onClick acts on that id alone.
		itemView.findViewById<LinearLayout>(R.id.billMissedContainer).setOnClickListener(this)
	}
	/**
	 * Receives the clicked view and the bound item when a missed-bill row is tapped.
	 */
	interface MissedBillDeleteListener {
		fun onMissingBillClicked(viewClicked: View, bill: ProfileMissedBillItem)
	}
}

/*
 * Shows a bills header row by finding its text view and filling it with the string the model
 * builds from the view's context.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ProfileBillsHeaderViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<ProfileBillsHeaderModel>(itemView) {
	override fun bindItem(item: ProfileBillsHeaderModel) {
		val billItemTv = itemView.findViewById<TextView>(R.id.billsItemHeaderTv)
		billItemTv.text = item.getBillsHeaderString(itemView.context)
	}
}

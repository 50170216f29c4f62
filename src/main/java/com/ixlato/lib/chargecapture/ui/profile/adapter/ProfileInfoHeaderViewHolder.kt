/*
 * Binds a profile header row by putting the model's title into the header text view.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ProfileInfoHeaderViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<ProfileInfoHeaderModel>(itemView) {
	override fun bindItem(item: ProfileInfoHeaderModel) {
		val headerTv = itemView.findViewById<TextView>(R.id.profileHeaderTv)
		headerTv.text = item.title
	}
}

/*
 * Binds a profile info row by handing the model's profile and restore permission to the row's
 * CcProfileInfoView.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.view.View
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInfoView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ProfileInfoViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<ProfileInfoModel>(itemView) {
	/**
	 * Copied into the view only during bindItem, so it must be set before binding.
	 */
	var profileListener: CcProfileInfoView.ProfileInfoListener? = null

	/**
	 * Casts itemView, so the inflated root must be a CcProfileInfoView or binding throws.
	 */
	override fun bindItem(item: ProfileInfoModel) {
		(itemView as CcProfileInfoView).bindProfile(item.profile, item.userCanRestorePatient)
		(itemView as CcProfileInfoView).editProfileInfoListener = profileListener
	}
}

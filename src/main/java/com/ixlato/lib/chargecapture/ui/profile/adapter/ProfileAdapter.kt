/*
 * Builds the profile screen's list on the shared simple recycler adapter and hands each row's view
 * holder the callbacks it needs after the base binding runs. It owns one swipe helper, which bill
 * rows share. The helper lets only one row stay open at a time. Its open or closed state can be
 * saved to and restored from a Bundle by the hosting screen.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.content.Context
import android.os.Bundle
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInfoView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ProfileAdapter(
        context: Context,
        private val ccUserType: CcUserType,
        private val profileListener: CcProfileInfoView.ProfileInfoListener,
        private val missedBillListener: ProfileMissedBillViewHolder.MissedBillDeleteListener,
        private val billListener: ProfileBillViewHolder.BillDeleteListener)
    : DhSimpleRecyclerAdapter<ProfileItem>(context) {

    /**
     * Shared by every bill row so the helper can track each row's swipe position by key and close
     * the others when one opens.
     */
    private val viewBinderHelper = ViewBinderHelper()
        .apply { setOpenOnlyOne(true) }

    /**
     * Call with the saved Bundle so that rows reopen in their earlier swipe state.
     */
    fun restoreStates(inState: Bundle) = viewBinderHelper.restoreStates(inState)

    fun saveStates(outState: Bundle) = viewBinderHelper.saveStates(outState)

    /**
     * Runs after the base listener binding. It picks the listener to attach by the holder's
     * concrete type, and holders of any other type get nothing extra.
     */
    override fun onBindViewHolderListeners(item: ProfileItem,
                                           holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        if (holder is ProfileInfoViewHolder) {
            holder.profileListener = profileListener
        } else if (holder is ProfileBillViewHolder) {
            holder.clickListener = billListener
            // Only bill rows get the swipe helper, which they need during bindItem to key their
            // swipe layout.
            holder.viewBinderHelper = viewBinderHelper
        } else if (holder is ProfileMissedBillViewHolder) {
            holder.clickListener = missedBillListener
        }
    }
}

/*
 * Screen-view record bound to DhMessageGroupDetailFragment that is named by whether the group is
 * new.
 */
package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.groupdetail.DhMessageGroupDetailFragment

data class MessagingGroupViewed(
    private val new: Boolean
) : DhTracker.Screen<DhMessageGroupDetailFragment>(DhMessageGroupDetailFragment::class.java) {
    /**
     * True gives the create-view name and false gives the edit-view name; no data is attached in
     * either case.
     */
    override fun getDuetName(): String = if(new) "messaging_group_create_view" else "messaging_group_edit_view"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String? = null
}

package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.groupdetail.DhMessageGroupDetailFragment

data class MessagingGroupViewed(
    private val new: Boolean
) : DhTracker.Screen<DhMessageGroupDetailFragment>(DhMessageGroupDetailFragment::class.java) {
    /**
     * true reports messaging_group_create_view and false reports messaging_group_edit_view. No
     * group id is attached to either.
     */
    override val duetName: String
        get() = if(new) "messaging_group_create_view" else "messaging_group_edit_view"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = null
}

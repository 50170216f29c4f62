package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The groupId may be null, for example for a group not yet saved. It reaches only duetData.
 */
data class MessagingGroupClickAddUsers(
    private val groupId: String?
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_group_click_add_users"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = groupId
    override val firebaseData: Bundle?
        get() = null
}

package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The groupId is optional and sent only to the duet tracker. Firebase receives no parameters here.
 */
data class MessagingGroupClickDeleteUser(
    private val groupId: String?
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_group_click_delete_user"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = groupId
    override val firebaseData: Bundle?
        get() = null
}

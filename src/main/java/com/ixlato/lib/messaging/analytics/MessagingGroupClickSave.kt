package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The save tap reports the groupId, possibly null, through duetData, while Firebase gets only the
 * name.
 */
data class MessagingGroupClickSave(
    private val groupId: String?
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_group_click_save"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = groupId
    override val firebaseData: Bundle?
        get() = null
}

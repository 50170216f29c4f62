package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingComposeClickUrgentType(
    private val id: String?,
    private val messageType: String
) : DhTracker.Event() {
    /**
     * Matching is exact and case-sensitive. Any other messageType throws when duetName is read,
     * not at construction. Example: "normal" gives messaging_compose_click_urgent_normal.
     */
    override val duetName: String
        get() = when(messageType) {
            "silent" -> "messaging_compose_click_urgent_silent"
            "normal" -> "messaging_compose_click_urgent_normal"
            "urgent" -> "messaging_compose_click_urgent_urgent"
            else -> throw IllegalArgumentException("Error messageType: $messageType is not mapped")
        }
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

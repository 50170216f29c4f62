/*
 * Event for choosing an urgency type in compose, named by messageType, with the optional id as
 * Duet data and no Firebase bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingComposeClickUrgentType(
    private val id: String?,
    private val messageType: String
) : DhTracker.Event() {
    /**
     * Only "silent", "normal" and "urgent" are mapped; any other value, such as "low", throws
     * IllegalArgumentException.
     */
    override fun getDuetName(): String = when(messageType) {
            "silent" -> "messaging_compose_click_urgent_silent"
            "normal" -> "messaging_compose_click_urgent_normal"
            "urgent" -> "messaging_compose_click_urgent_urgent"
            else -> throw IllegalArgumentException("Error messageType: $messageType is not mapped")
        }
    /**
     * Reuses getDuetName, so an unmapped messageType throws here as well.
     */
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String? = id
    override fun getFirebaseData(): Bundle? = null
}

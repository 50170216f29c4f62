/*
 * Screen-view record bound to DhMessageComposeController, named by its integer compose type, with
 * the optional thread id as Duet data.
 */
package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeController

data class MessagingComposeViewed(
    private val type: Int,
    private val threadId: String?
) : DhTracker.Screen<DhMessageComposeController>(DhMessageComposeController::class.java) {
    // 10: new message, 20: forward, 30 and 40: reply
    override fun getDuetName(): String = when(type){
            10 -> "messaging_compose_viewed"
            // Both reply codes give one name, so this event alone cannot tell the two reply kinds
            // apart.
            30, 40 -> "messaging_compose_reply_viewed"
            20 -> "messaging_compose_forward_viewed"
            else -> throw IllegalArgumentException("Error type: $type is not supported")
        }
    /**
     * Reuses getDuetName, so an unsupported type such as 50 also throws IllegalArgumentException
     * here.
     */
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String? = threadId
}

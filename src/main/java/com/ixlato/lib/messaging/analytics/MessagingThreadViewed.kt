/*
 * Defines the screen-view record tied to DhMessageMessagesFragment, which is passed as its class
 * to the Screen base; it sends no duet data.
 */
package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesFragment

internal class MessagingThreadViewed : DhTracker.Screen<DhMessageMessagesFragment>(DhMessageMessagesFragment::class.java) {
    override fun getDuetData(): String? = null

    override fun getDuetName(): String = "messaging_thread_viewed"

    override fun getFirebaseName(): String = duetName
}

/*
 * Defines the screen-view record tied to DhMessageThreadsFragment through its class; Firebase and
 * duet share one name, and no duet data is sent.
 */
package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsFragment

internal class MessagingThreadsViewed : DhTracker.Screen<DhMessageThreadsFragment>(DhMessageThreadsFragment::class.java) {
    override fun getDuetData(): String? = null

    override fun getDuetName(): String = "messaging_threads_viewed"

    override fun getFirebaseName(): String = duetName
}

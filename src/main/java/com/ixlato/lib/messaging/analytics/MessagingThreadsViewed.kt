package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsFragment

/**
 * Screen view bound to DhMessageThreadsFragment. It has no duetData, and one name serves both
 * trackers.
 */
internal class MessagingThreadsViewed : DhTracker.Screen<DhMessageThreadsFragment>(DhMessageThreadsFragment::class.java) {
    override val duetData: String? = null

    override val duetName: String
        get() = "messaging_threads_viewed"

    override val firebaseName: String
        get() = duetName
}

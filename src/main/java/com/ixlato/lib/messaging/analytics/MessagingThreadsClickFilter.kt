package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadsClickFilter(private val filter: String) : DhTracker.Event() {
    override val duetData: String
        get() = filter

    /**
     * A new Bundle is built on each read, so the filter is sent under key "filter" as well as in
     * duetData.
     */
    override val firebaseData: Bundle
        get() = Bundle().apply {
            putString("filter", filter)
        }

    override val duetName: String
        get() = "messaging_threads_click_filter"

    override val firebaseName: String
        get() = duetName
}

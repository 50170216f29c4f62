package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The raw search query becomes duetData. firebaseData stays null, so no bundle carries the query.
 */
internal data class MessagingThreadsSearched(private val query: String) : DhTracker.Event() {
    override val firebaseData: Bundle? = null
    override val duetData: String
        get() = query

    override val duetName: String
        get() = "messaging_threads_searched"

    override val firebaseName: String
        get() = duetName
}

package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingComposeSearchRecipients(
    private val query: String
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_compose_search_recipients"
    override val firebaseName: String
        get() = duetName
    override val duetData: String
        get() = query
    /**
     * The query is sent twice, as duetData and as the Firebase parameter "query", and it cannot be
     * null.
     */
    override val firebaseData: Bundle
        get() = Bundle().apply {
            putString("query", query)
        }
}

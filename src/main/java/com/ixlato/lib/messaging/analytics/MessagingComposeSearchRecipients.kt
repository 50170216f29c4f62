/*
 * Recipient-search event in compose that reports one name to both trackers and carries the typed
 * query as its data.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingComposeSearchRecipients(
    private val query: String
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_compose_search_recipients"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String = query
    /**
     * The query is sent to Duet as plain data and to Firebase in a bundle under the key "query".
     */
    override fun getFirebaseData(): Bundle = Bundle().apply {
            putString("query", query)
        }
}

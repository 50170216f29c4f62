/*
 * Defines a thread-list search as a tracker event that sends the query text as duet data and no
 * Firebase bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadsSearched(private val query: String) : DhTracker.Event() {
    override fun getFirebaseData(): Bundle? = null
    override fun getDuetData(): String = query

    override fun getDuetName(): String = "messaging_threads_searched"

    override fun getFirebaseName(): String = duetName
}

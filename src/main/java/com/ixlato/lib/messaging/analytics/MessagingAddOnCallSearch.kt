/*
 * Analytics event for an on-call search while adding recipients; the query reaches both trackers.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Equality and hashing depend only on query, as a data class.
 */
data class MessagingAddOnCallSearch(private val query: String) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_add_recipients_oncall_searched"
    }

    override fun getDuetData(): String? {
        return query
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getFirebaseData(): Bundle? {
        // Stores the query under "query", matching the group and users search events.
        val bundle = Bundle()
        bundle.putString("query", query)
        return bundle
    }
}

/*
 * Defines the filter tap in the thread list as a tracker event whose value goes out both as duet
 * data and in a Firebase bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadsClickFilter(private val filter: String) : DhTracker.Event() {
    override fun getDuetData(): String = filter

    override fun getFirebaseData(): Bundle = Bundle().apply {
            putString("filter", filter)
        }

    override fun getDuetName(): String = "messaging_threads_click_filter"

    override fun getFirebaseName(): String = duetName
}

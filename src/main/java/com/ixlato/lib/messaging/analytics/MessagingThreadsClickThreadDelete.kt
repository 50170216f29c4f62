/*
 * Defines the delete tap on a thread in the list as a tracker event that sends the given id as
 * duet data only.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadsClickThreadDelete(private val id: String) :
    DhTracker.Event() {
    override fun getFirebaseData(): Bundle? = null
    override fun getDuetData(): String = id

    override fun getDuetName(): String = "messaging_threads_click_thread_delete"

    override fun getFirebaseName(): String = duetName
}

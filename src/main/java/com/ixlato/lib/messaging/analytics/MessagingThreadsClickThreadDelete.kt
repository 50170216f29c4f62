package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Thread-delete click. The id is duetData only; firebaseData stays null.
 */
internal data class MessagingThreadsClickThreadDelete(private val id: String) :
    DhTracker.Event() {
    override val firebaseData: Bundle? = null
    override val duetData: String
        get() = id

    override val duetName: String
        get() = "messaging_threads_click_thread_delete"

    override val firebaseName: String
        get() = duetName
}

package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Reported as "messaging_thread_click_forward". The id is duetData only, with no Firebase bundle.
 */
internal data class MessagingThreadClickReplyForward(private val id: String) : DhTracker.Event() {
    override val firebaseData: Bundle? = null
    override val duetData: String
        get() = id

    override val duetName: String
        get() = "messaging_thread_click_forward"

    override val firebaseName: String
        get() = duetName
}

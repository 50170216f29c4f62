package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickNew(
    private val id: String
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_thread_click_reply"
    override val firebaseName: String
        get() = duetName
    /**
     * The id is required and goes to the duet tracker only. Firebase receives just the event name.
     */
    override val duetData: String
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickReply(
    private val id: String
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_thread_click_reply"
    override val firebaseName: String
        get() = duetName
    /**
     * Both trackers share this event name, and the required id is sent only through duetData.
     */
    override val duetData: String
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

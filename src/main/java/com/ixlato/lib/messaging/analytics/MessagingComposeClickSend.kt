package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The id may be null. Only the duet tracker receives it, and Firebase gets the bare event name.
 */
data class MessagingComposeClickSend(
    private val id: String?
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_compose_click_send"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

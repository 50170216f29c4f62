package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * The id is optional and goes only to the duet tracker. Firebase gets no parameters.
 */
data class MessagingComposeClickUrgent(
    private val id: String?
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_compose_click_urgent"
    override val firebaseName: String
        get() = duetName
    override val duetData: String?
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

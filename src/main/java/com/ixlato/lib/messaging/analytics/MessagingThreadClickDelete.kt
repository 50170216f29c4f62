package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickDelete(
    private val id: String
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_thread_click_delete"
    override val firebaseName: String
        get() = duetName
    /**
     * The id is non-null, so every delete event carries a value, but Firebase receives no
     * parameters.
     */
    override val duetData: String
        get() = id
    override val firebaseData: Bundle?
        get() = null
}

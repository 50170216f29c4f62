package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickMedia(
    private val mediaId: String
) : DhTracker.Event() {
    override val duetName: String
        get() = "messaging_thread_click_media"
    override val firebaseName: String
        get() = duetName
    /**
     * The mediaId, not a thread id, is reported. It is required and is never sent to Firebase.
     */
    override val duetData: String
        get() = mediaId
    override val firebaseData: Bundle?
        get() = null
}

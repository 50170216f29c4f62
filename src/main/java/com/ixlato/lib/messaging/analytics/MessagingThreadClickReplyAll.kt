package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Reply-all click event. The thread id is duetData only; firebaseData stays null.
 */
internal data class MessagingThreadClickReplyAll(private val id: String) : DhTracker.Event() {
    override val firebaseData: Bundle? = null
    override val duetData: String
        get() = id

    override val duetName: String
        get() = "messaging_thread_click_reply_all"

    override val firebaseName: String
        get() = duetName
}

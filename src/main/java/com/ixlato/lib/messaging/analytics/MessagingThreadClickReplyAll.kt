/*
 * Defines the reply-all tap in a thread as a tracker event whose duet data is the given id.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadClickReplyAll(private val id: String) : DhTracker.Event() {
    override fun getFirebaseData(): Bundle? = null
    override fun getDuetData(): String = id

    override fun getDuetName(): String = "messaging_thread_click_reply_all"

    /**
     * duetName reads getDuetName(), so both names match.
     */
    override fun getFirebaseName(): String = duetName
}

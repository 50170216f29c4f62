/*
 * Defines the forward tap in a thread as a tracker event that sends the given id as duet data,
 * with no Firebase bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

internal data class MessagingThreadClickReplyForward(private val id: String) : DhTracker.Event() {
    override fun getFirebaseData(): Bundle? = null
    override fun getDuetData(): String = id

    override fun getDuetName(): String = "messaging_thread_click_forward"

    override fun getFirebaseName(): String = duetName
}

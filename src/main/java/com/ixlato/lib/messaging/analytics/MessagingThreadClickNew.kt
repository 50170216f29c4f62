/*
 * New click event in a thread: one name for both trackers and no Firebase bundle; the non-null id
 * is always sent as Duet data.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickNew(
    private val id: String
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_thread_click_new"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String = id
    override fun getFirebaseData(): Bundle? = null
}

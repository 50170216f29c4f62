/*
 * Delete click event in a thread: one name for both trackers and no Firebase bundle; its id is
 * non-null, so Duet data is always set.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickDelete(
    private val id: String
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_thread_click_delete"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String = id
    override fun getFirebaseData(): Bundle? = null
}

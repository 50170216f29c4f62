/*
 * Media click event in a thread: one name for both trackers and no Firebase bundle; the non-null
 * media id is always sent as Duet data.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingThreadClickMedia(
    private val mediaId: String
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_thread_click_media"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String = mediaId
    override fun getFirebaseData(): Bundle? = null
}

/*
 * Analytics event for tapping a media item on compose; the nullable mediaId is Duet's only data.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * A null mediaId yields null Duet data.
 */
data class MessagingComposeClickMedia(private val mediaId: String?) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_compose_click_media"
    }

    override fun getDuetData(): String? {
        return mediaId
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase gets the name alone, not the media id.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

/*
 * Analytics event for the add media click on the compose screen; the nullable id is Duet's only
 * data.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * A null id gives null Duet data, the same as an event without data.
 */
data class MessagingComposeClickAddMedia(private val id: String?) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_compose_click_add_media"
    }

    override fun getDuetData(): String? {
        return id
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase gets only the name.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

/*
 * Analytics event for the add recipients click on compose; the nullable id goes to Duet only.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * When id is null, getDuetData returns null and no data accompanies the event.
 */
data class MessagingComposeClickAddRecipients(private val id: String?) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_compose_click_add_recipients"
    }

    override fun getDuetData(): String? {
        return id
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase receives the name without the id.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

/*
 * Analytics event for the response click on compose; the nullable id is sent to Duet only.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * A null id yields null Duet data.
 */
data class MessagingComposeClickResponse(private val id: String?) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_compose_click_response"
    }

    override fun getDuetData(): String? {
        return id
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase gets just the name.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

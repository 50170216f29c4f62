/*
 * Analytics event for removing a recipient on compose; the nullable userId goes to Duet only.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * A null userId yields null Duet data; equal userIds make equal instances.
 */
data class MessagingComposeClickRemoveRecipient(private val userId: String?) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_compose_click_remove_recipient"
    }

    override fun getDuetData(): String? {
        return userId
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase receives only the name.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

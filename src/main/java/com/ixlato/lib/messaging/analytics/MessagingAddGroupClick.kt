/*
 * Analytics event for picking a group while adding recipients; the group id travels as Duet data
 * only.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * As a data class, two instances with the same groupId compare equal.
 */
data class MessagingAddGroupClick(private val groupId: String) : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_add_recipients_group_click"
    }

    override fun getDuetData(): String? {
        return groupId
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Firebase gets the name alone; the group id is not sent there.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

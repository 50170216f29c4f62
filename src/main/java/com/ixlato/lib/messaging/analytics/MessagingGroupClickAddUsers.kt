/*
 * Add-users click event for a group: one name for Duet and Firebase, the optional group id as Duet
 * data, no bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingGroupClickAddUsers(
    private val groupId: String?
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_group_click_add_users"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String? = groupId
    override fun getFirebaseData(): Bundle? = null
}

/*
 * Screen record bound to DhMessageThreadsFragment's class, reporting the add-recipient users view
 * by a fixed name with no data.
 */
package com.ixlato.lib.messaging.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsFragment

class MessagingAddRecipientUsersViewed : DhTracker.Screen<DhMessageThreadsFragment>(DhMessageThreadsFragment::class.java) {

    override fun getDuetName(): String {
        return "messaging_add_recipient_users_viewed"
    }

    override fun getDuetData(): String? {
        return null
    }

    /**
     * Firebase reuses the Duet name, so both trackers log the same screen string.
     */
    override fun getFirebaseName(): String {
        return duetName
    }
}

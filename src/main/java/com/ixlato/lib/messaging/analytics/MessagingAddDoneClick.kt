/*
 * Analytics event for the done click while adding recipients; it carries no payload, so only its
 * fixed name is reported.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class MessagingAddDoneClick : DhTracker.Event() {

    override fun getDuetName(): String {
        return "messaging_add_recipients_click_done"
    }

    override fun getDuetData(): String? {
        return null
    }

    /**
     * Reads getDuetName() through the property, so Firebase logs the same string.
     */
    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getFirebaseData(): Bundle? {
        return null
    }
}

/*
 * Send-click event from compose: it reports one name to both Duet and Firebase, sends the optional
 * id as Duet data, and attaches no Firebase bundle.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class MessagingComposeClickSend(
    private val id: String?
) : DhTracker.Event() {
    override fun getDuetName(): String = "messaging_compose_click_send"
    override fun getFirebaseName(): String = duetName
    override fun getDuetData(): String? = id
    override fun getFirebaseData(): Bundle? = null
}

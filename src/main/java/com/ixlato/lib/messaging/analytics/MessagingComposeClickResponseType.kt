/*
 * Analytics event for choosing a response time on compose, whose name is picked from the chosen
 * constant while the id goes to Duet. Firebase reuses that name, so both getters depend on the
 * same mapping.
 */
package com.ixlato.lib.messaging.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.messaging.ui.widget.responsetime.DhMessageResponseTime

data class MessagingComposeClickResponseType(private val id: String?, private val responseType: Int) : DhTracker.Event() {

    override fun getDuetName(): String {
        // Maps each supported constant to its own name, e.g. DhMessageResponseTime.TEN gives
        // messaging_compose_click_response_10. Any other value throws IllegalArgumentException on
        // each name request, getFirebaseName included, not at construction.
        return when (responseType) {
            DhMessageResponseTime.NONE -> "messaging_compose_click_response_none"
            DhMessageResponseTime.FIVE -> "messaging_compose_click_response_5"
            DhMessageResponseTime.TEN -> "messaging_compose_click_response_10"
            DhMessageResponseTime.FIFTEEN -> "messaging_compose_click_response_15"
            else -> throw IllegalArgumentException("ERROR response type: $responseType is not supported")
        }
    }

    override fun getDuetData(): String? {
        return id
    }

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * No Firebase data; the response type is encoded only in the name.
     */
    override fun getFirebaseData(): Bundle? {
        return null
    }
}

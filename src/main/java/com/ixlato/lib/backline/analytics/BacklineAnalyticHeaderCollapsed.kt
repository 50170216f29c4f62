/*
 * Tracker event for collapsing a backline header; both payloads carry the header text under the
 * key "name".
 */
package com.ixlato.lib.backline.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.backline.models.DhBacklineHeader

class BacklineAnalyticHeaderCollapsed(val header: DhBacklineHeader) : DhTracker.Event() {

    override fun getDuetName(): String? = "backline_header_click_collapsed"

    /**
     * This is Map.toString output such as {name=Billing}, not JSON.
     */
    override fun getDuetData(): String? = mapOf(
        "name" to header.header
    ).toString()

    override fun getFirebaseData(): Bundle? = Bundle().apply {
        putString("name", header.header)
    }
}

/*
 * Tracker event for expanding a backline header; the Firebase bundle keys the header text as
 * "name".
 */
package com.ixlato.lib.backline.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.backline.models.DhBacklineHeader

class BacklineAnalyticHeaderExpanded(val header: DhBacklineHeader) : DhTracker.Event() {

    override fun getDuetName(): String? = "backline_header_click_expanded"

    /**
     * Sent as the bare header text, not wrapped in a map like the collapse event.
     */
    override fun getDuetData(): String? = header.header

    override fun getFirebaseData(): Bundle? = Bundle().apply { putString("name", header.header) }
}

/*
 * Reports the out-of-office toggle as an analytics event, with the fixed name out_of_office_toggle
 * and the new on/off state sent as data.
 */
package com.ixlato.lib.outofoffice

import com.ixlato.lib.analytics.tracker.DhTracker

class DhOutOfOfficeAnalytics(private val outOfOffice: Boolean) : DhTracker.Event() {

    companion object {
        private const val OUT_OF_OFFICE_TOGGLE = "out_of_office_toggle"
    }

    override fun getDuetName(): String {
        return OUT_OF_OFFICE_TOGGLE
    }

    /**
     * Boolean.toString gives "true" or "false", so this never returns null.
     */
    override fun getDuetData(): String? {
        return outOfOffice.toString()
    }
}

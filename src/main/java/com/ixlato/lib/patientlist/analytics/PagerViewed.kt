/*
 * Reports a patient list screen view, with the event name chosen by the pager tab position.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.patientlist.ui.DhPatientListActivity

class PagerViewed(val position: Int) : DhTracker.Screen<DhPatientListActivity>(DhPatientListActivity::class.java) {
    override fun getDuetName(): String {
        // Positions 0, 1 and 2 map to the worklist, group worklist and history names; any other
        // position gives an empty name, and no data is sent.
        return when (position) {
            0 -> "rounds_worklist_viewed"
            1 -> "rounds_group_worklist_viewed"
            2 -> "rounds_history_viewed"
            else -> ""
        }
    }
}

/*
 * Reports a view of the patient list activity with a fixed name and without overriding the event
 * data.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.patientlist.ui.DhPatientListActivity

class RoundsViewed : DhTracker.Screen<DhPatientListActivity>(DhPatientListActivity::class.java) {
    override fun getDuetName(): String {
        return "rounds_viewed"
    }
}

/*
 * Reports a view of the tabbed patient screen under a fixed name, sending the given id as the
 * event data.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity

class PatientViewed(val id: String) :
    DhTracker.Screen<DhPatientListPatientTabbedActivity>(DhPatientListPatientTabbedActivity::class.java) {
    override fun getDuetName(): String {
        return "rounds_patient_viewed"
    }

    override fun getDuetData(): String? {
        return id
    }
}

/*
 * Reports a view of the patient transfer fragment under a fixed name, sending the given id as the
 * event data.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferFragment

class PatientTransferViewed(val id: String) :
    DhTracker.Screen<DhPatientListTransferFragment>(DhPatientListTransferFragment::class.java) {
    override fun getDuetName(): String {
        return "rounds_patient_transfer_viewed"
    }

    override fun getDuetData(): String? {
        return id
    }
}

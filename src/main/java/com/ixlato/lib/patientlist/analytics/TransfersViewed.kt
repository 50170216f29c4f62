/*
 * Reports a plain event, not tied to a screen, under the name rounds_patient_transfer_viewed and
 * with no data.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class TransfersViewed : DhTracker.Event() {
    override fun getDuetName(): String {
        return "rounds_patient_transfer_viewed"
    }
}

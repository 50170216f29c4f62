/*
 * Reports that the encounter form screen was viewed; the event name depends on whether the
 * encounter was missed, and the encounter id is sent as data.
 */
package com.ixlato.lib.patientlist.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity

class EncounterViewed(val encounter: DhEncounter) :
    DhTracker.Screen<DhEncounterFormActivity>(DhEncounterFormActivity::class.java) {
    override fun getDuetName(): String {
        return if (encounter.isMissed) "rounds_missed_encounter_viewed" else "rounds_completed_encounter_viewed"
    }

    override fun getDuetData(): String? {
        return encounter.id
    }
}

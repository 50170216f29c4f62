package com.ixlato.lib.chargecapture

import com.ixlato.lib.chargecapture.ui.patient.CcPatient
import com.ixlato.lib.chargecapture.ui.selection.CcSelection

/**
 * Payload holders for events. The data classes compare by value, so events with equal fields are
 * equal. CcCptSearchTabEvent carries no fields.
 */
object CcEvents {
    /**
     * An event for when the CPT Search Tab is selected.
     */
    class CcCptSearchTabEvent

    /**
     * When a patient is updated.
     */
    data class CcPatientUpdatedEvent(val patient: CcPatient)


    /**
     * When a summary bill is updated.
     */
    data class CcSummaryBillUpdatedEvent(val billId: String, val lastBillFlagSet: Boolean)


    /**
     * When an encounter is deleted.
     */
    data class CcEncounterDeletedEvent(val patientId: String, val billId: String)


    /**
     * When a patient's profile is updated.
     */
    data class CcProfileUpdateEvent(val patientId: String, val lastDept: CcSelection?)

    /**
     * When the summary for a patient updates
     */
    data class CcSummaryUpdatedEvent(val patientId: String)
}

/*
 * Holds the analytics event names for the patient-list screens as string constants; the class
 * cannot be instantiated.
 */
package com.ixlato.lib.patientlist;

public final class DhPatientListAnalytics {

    public static final String VIEWED = "rounds_viewed";
    public static final String PATIENT_VIEWED = "rounds_patient_viewed";
    /**
     * Same value as PATIENT_TRANSFER_VIEWED, so events logged with either constant share one name.
     */
    public static final String TRANSFERS_VIEWED = "rounds_patient_transfer_viewed";

    public static final String COMPLETED_ENCOUNTER_VIEWED = "rounds_completed_encounter_viewed";

    public static final String MISSED_ENCOUNTER_VIEWED  = "rounds_missed_encounter_viewed";

    public static final String PATIENT_TRANSFER_VIEWED = "rounds_patient_transfer_viewed";

    public static final String OCR_VIEWED =  "rounds_ocr_viewed";

    public static final String HISTORY_VIEWED = "rounds_history_viewed";

    public static final String WORKLIST_VIEWED = "rounds_worklist_viewed";
    public static final String ADD_TO_WORKLIST_VIEWED = "rounds_add_to_worklist_viewed";

    public static final String GROUP_WORKLIST_VIEWED = "rounds_group_worklist_viewed";

    /**
     * Throws instead of staying empty, so even a reflective call cannot create an instance.
     */
    private DhPatientListAnalytics() {
        throw new IllegalArgumentException("This is a utils / constant class, you cannot create an instance of it...");
    }

}

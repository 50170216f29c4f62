package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.content.Context

/**
 * A matched patient row in the list between the header and the add row.
 */
interface CcMatchedPatient : CcMatchedItem {
    val firstName:String
    val lastName:String
    val displayName:String
    /**
     * May be null. The view holder then shows an empty date of birth.
     */
    val dobMillis: Long?
    val comment:String
    /**
     * Formatted into the row's MRN label.
     */
    val mrn:String

    /**
     * Returns the gestational age formatted for display.
     */
    fun getGestationalAgeFormatted(context: Context): String

    val gestationalAgeUnformatted: String
    val id:String
    val admissionId:String
    /**
     * Nullable, like the other millisecond timestamps here.
     */
    val patientEdcDateMillis:Long?
    val isActive:Boolean

    /**
     * Indicates patient's last bill flag.
     */
    val lastBillFlag: Boolean

    /**
     * The patient's first billing as a timestamp in milliseconds.
     */
    val patientFirstBillingMillis:Long?

    /**
     * Returns true if the patient has billing history.
     */
    fun hasBillingHistory():Boolean

    /**
     * Represents the patient's allowed actions.
     */
    val allowedAction:String

    /**
     * Represents the patient's census ID.
     */
    val censusId:String

    /**
     * The patient's provider group name.
     */
    val providerGroupName:String

    /**
     * The patient's provider group ID.
     */
    val providerGroupId:String
}

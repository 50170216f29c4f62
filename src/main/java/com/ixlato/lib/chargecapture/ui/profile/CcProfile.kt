/*
 * Describes the patient data shown on the profile screen: identity, location, demographics,
 * status, selections, pregnancy dates and billing dates. Extending ProfileItem and Parcelable lets
 * one object be both a list item and a value passed between screens.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.content.Context
import android.os.Parcelable

import com.ixlato.lib.chargecapture.ui.patient.PatientAge
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileItem
import com.ixlato.lib.chargecapture.ui.selection.CcSelection

interface CcProfile : ProfileItem, Parcelable {

    val patientId: String

    val mrn: String

    val roomNumber: String
    val providerGroupId: String

    val firstName: String
    val lastName: String
    val displayName: String
    /**
     * Nullable, so callers must handle a profile with no known age.
     */
    val age: PatientAge?
    val dobMillis: Long?

    val isActive: Boolean
    val isConsulting: Boolean

    val department: CcSelection?
    val referringPhysician: CcSelection?

    val patientEdcDateMillis: Long?

    val gestationalAgeUnformatted: String
    /**
     * Unlike the unformatted value, this needs a Context and may return null.
     */
    fun getGestationalAgeFormatted(context: Context): String?

    val comment: String

    /**
     * Nullable billing dates are kept alongside hasBillingHistory, which reports history directly.
     */
    val lastBillingDateMilli: Long?
    val firstBillingDateMilli: Long?

    fun hasBillingHistory(): Boolean

}

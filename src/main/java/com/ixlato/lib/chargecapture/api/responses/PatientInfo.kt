/*
 * Holds one patient record read from JSON by the Moshi field names, passes it between Android
 * components as a Parcelable, and exposes it through the CcProfile and CcMatchedPatient
 * interfaces. The raw response values stay in private string and boolean fields. Lazy members turn
 * the date strings into epoch millis and build the age, referring physician and department objects
 * on first access. Those delegates are skipped when parceling and marked transient, so a rebuilt
 * instance computes them again from the strings. The class also supplies the layout id and view
 * holder that show the patient in a matched-patient list.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.patient.PatientAge
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientViewHolder
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.profile.CcProfile
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.squareup.moshi.Json
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.Period
import org.threeten.bp.format.DateTimeParseException
import timber.log.Timber

/**
 * Every parameter defaults to an empty string or false, so an instance can be built with only some
 * fields supplied; dates and names stay raw strings until the members below read them.
 */
@Parcelize
data class PatientInfo(
    @Json(name = "patientId")
    override val patientId: String = "",

    @Json(name = "facilityId")
    private val facilityId: String = "",

    @Json(name = "admissionId")
    override val admissionId: String = "",

    @Json(name = "censusId")
    override val censusId: String = "",

    @Json(name = "patientMRN")
    private val patientMrn: String = "",

    @Json(name = "patientLastName")
    private val patientLastName: String = "",

    @Json(name = "patientFirstName")
    private val patientFirstName: String = "",

    @Json(name = "patientDOB")
    private val patientDob: String = "",

    @Json(name = "roomNumber")
    override val roomNumber: String = "",

    @Json(name = "patientComment")
    private val patientComment: String = "",

    @Json(name = "consultationFlag")
    private val consultationFlag: Boolean = false,

    @Json(name = "patientFirstBillDate")
    private val patientFirstBillDate: String = "",

    @Json(name = "patientLastBillDate")
    private val patientLastBillDate: String = "",

    @Json(name = "activePatient")
    private val activePatient: Boolean = false,

    @Json(name = "referringPhysicianId")
    private val referringPhysicianId: String = "",

    @Json(name = "referringPhysicianLastName")
    private val referringPhysicianLastName: String = "",

    @Json(name = "referringPhysicianFirstName")
    private val referringPhysicianFirstName: String = "",

    @Json(name = "referringPhysicianTitle")
    private val referringPhysicianTitle: String = "",

    @Json(name = "providerSpecialtyId")
    private val providerSpecialtyId: String = "",

    @Json(name = "providerSpecialtyDesc")
    private val providerSpecialtyDesc: String = "",

    @Json(name = "providerGroupNameId")
    private val providerGroupNameId: String = "",

    @Json(name = "providerGroupName")
    override val providerGroupName: String = "",

    @Json(name = "departmentId")
    private val departmentId: String = "",

    @Json(name = "departmentName")
    private val departmentName: String = "",

    @Json(name = "allowedAction")
    override val allowedAction: String = "",

    @Json(name = "eDCDate")
    private val edcDate: String = "",

    @Json(name = "gestationalAge")
    private val gestationalAge: String = "",

    @Json(name = "hasBillingHistory")
    private val hasBillingHistory: Boolean = false
) : Parcelable, CcProfile, CcMatchedPatient {

    // LazyThreadSafetyMode.NONE does no locking, so this and the other lazy values assume access
    // from one thread; concurrent first reads could compute twice.
    @IgnoredOnParcel
    @delegate:Transient
    private val dobMilli by lazy(LazyThreadSafetyMode.NONE) { CcDateTimeUtils.convertTimestampToEpochMillis(patientDob) }

    // Null whenever the birth date string does not convert to millis; otherwise a PatientAge is
    // built from those millis.
    @IgnoredOnParcel
    @delegate:Transient
    private val calculatedAge by lazy(LazyThreadSafetyMode.NONE) {
        dobMilli?.let {
            PatientAge(it)
        }
    }

    @IgnoredOnParcel
    @delegate:Transient
    private val firstBillingDateMillis by lazy(LazyThreadSafetyMode.NONE) {
        CcDateTimeUtils.convertTimestampToEpochMillis(patientFirstBillDate)
    }

    // Backs both lastBillingDateMilli and lastBillFlag, so the flag is true exactly when this
    // conversion gives a non-null value.
    @IgnoredOnParcel
    @delegate:Transient
    private val lastBillDateMillis by lazy(LazyThreadSafetyMode.NONE) {
        CcDateTimeUtils.convertTimestampToEpochMillis(patientLastBillDate)
    }

    // Needs the id and both name parts to be non-empty; for last name "X" and first name "Y" the
    // label is "X, Y", and any empty part gives null.
    @IgnoredOnParcel
    @delegate:Transient
    private val refPhysician by lazy(LazyThreadSafetyMode.NONE) {
        if (referringPhysicianId.isNotEmpty() && referringPhysicianFirstName.isNotEmpty()
            && referringPhysicianLastName.isNotEmpty()
        ) {
            ReferringPhysician(
                facilityId,
                referringPhysicianId,
                "$referringPhysicianLastName, $referringPhysicianFirstName"
            )
        } else null
    }

    // Gives a department only when both the id and the name are non-empty, otherwise null.
    @IgnoredOnParcel
    @delegate:Transient
    private val lastDepartment by lazy(LazyThreadSafetyMode.NONE) {
        if (departmentId.isNotEmpty() && departmentName.isNotEmpty()) {
            Department(
                departmentId,
                departmentName
            )
        } else null
    }

    

    override val age: PatientAge?
        get() = calculatedAge

    

    

    override val comment: String
        get() = patientComment

    override val department: CcSelection?
        get() = lastDepartment

    // trim only removes outer spaces, so last name "X" with an empty first name gives "X,", and
    // two empty names give ",".
    override val displayName: String
        get() = "$patientLastName, $patientFirstName".trim()

    override val dobMillis: Long?
        get() = dobMilli

    override val firstBillingDateMilli: Long?
        get() = firstBillingDateMillis

    override val firstName: String
        get() = patientFirstName

    // Empty input and unparsable input both return an empty string; the parse failure is also
    // logged.
    override fun getGestationalAgeFormatted(context: Context): String {
        return if (gestationalAge.isNotEmpty()) {
            try {
                // Only the days component is passed on, so an ISO-8601 period such as "P1M3D"
                // yields 3 and its month is dropped.
                val period = Period.parse(gestationalAge)
                CcDateTimeUtils.getFormattedGaStringFromDays(context, period.days)
            } catch (e: DateTimeParseException) {
                Timber.e("Error parsing the gestational age $gestationalAge")
                ""
            }
        } else ""
    }

    override fun hasBillingHistory(): Boolean {
        return hasBillingHistory
    }

    override val gestationalAgeUnformatted: String
        get() = gestationalAge

    override val id: String
        get() = patientId

    // True whenever the last bill date string converted to millis, whatever that date is.
    override val lastBillFlag: Boolean
        get() = lastBillDateMillis != null

    override val lastBillingDateMilli: Long?
        get() = lastBillDateMillis

    override val lastName: String
        get() = patientLastName

    override val mrn: String
        get() = patientMrn

    // Converted again on every read rather than cached like the lazy values above.
    override val patientEdcDateMillis: Long?
        get() = CcDateTimeUtils.convertTimestampToEpochMillis(edcDate)

    // Reads the same string as firstBillingDateMilli but converts it again on each access instead
    // of using the lazy result.
    override val patientFirstBillingMillis: Long?
        get() = CcDateTimeUtils.convertTimestampToEpochMillis(patientFirstBillDate)

    

    override val providerGroupId: String
        get() = providerGroupNameId

    

    // Uses the patient id, so two records with the same patientId share a recycler id.
    override fun getRecyclerId(): String =
         patientId

    override val referringPhysician: CcSelection?
        get() = refPhysician

    

    // The view type is the same layout id that createViewHolder inflates; changing one without the
    // other breaks the pairing between type and holder.
    override fun getViewType(): Int {
        return R.layout.dh_cc_match_item_patient
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): CcMatchedPatientViewHolder {
        return CcMatchedPatientViewHolder(
            inflater.inflate(
                R.layout.dh_cc_match_item_patient,
                parent,
                attachToRoot
            )
        )
    }

    override val isActive: Boolean
        get() = activePatient

    override val isConsulting: Boolean
        get() = consultationFlag
}

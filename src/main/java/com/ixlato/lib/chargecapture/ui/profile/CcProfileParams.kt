/*
 * Carries the identity and billing state of one patient admission into the profile screen, and is
 * parcelled so it can travel in a Bundle. Companion factories build it from patient-edit params, a
 * matched patient or a census row, and each one picks the starting tab. Instance methods turn it
 * into params for editing the patient or for a new or existing bill summary. Parcel reading is
 * positional, so writeToParcel and Creator.createFromParcel must keep the same field order.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.patient.CcPatient
import com.ixlato.lib.chargecapture.ui.patient.CcPatientParams
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams

data class CcProfileParams(
    val ccUser: CcUserType,
    val patientId: String,
    val admissionId: String,
    val censusId: String,
    val isActive: Boolean,
    val providerGroupId: String,
    val patientName: String,
    val billingMessage: String,
    val firstBillingDate: Long?,
    val lastBillFlag: Boolean,
    val isNewPatient: Boolean,
    val initialTabPosition: Int
) : Parcelable {

    /**
     * The event carries only patientId; no other field of these params goes with it.
     */
    fun createUpdateEvent() = CcEvents.CcSummaryUpdatedEvent(patientId)

    fun toEditProfile() = CcPatientParams(ccUser, patientId, lastBillFlag, providerGroupId, admissionId, censusId)

    /**
     * The name and first bill date come from the arguments, not from patientName and
     * firstBillingDate, and a null billId becomes an empty string.
     */
    fun toEditViewBillSummary(billId: String?, billDateMillis: Long?,
                              name: String,
                              firstBillDate: Long?,
                              lastDepartment: CcSelection?) =
        CcSummaryParams(ccUser, patientId, admissionId, censusId, name, lastBillFlag, billingMessage, firstBillDate,
            billId ?: "", billDateMillis, isActive, lastDepartment, false)

    /**
     * A new bill passes an empty bill id and a null department, and alternateDateOfService fills
     * the slot that toEditViewBillSummary fills with billDateMillis.
     */
    fun toNewBillSummary(isNewUser: Boolean = false, alternateDateOfService: Long? = null) =
        CcSummaryParams(
            ccUser, patientId, admissionId, censusId, patientName, lastBillFlag, billingMessage, firstBillingDate, "",
            alternateDateOfService, isActive, null, isNewUser)

    fun toNewBillSummaryForNewUser(alternateDateOfService: Long?) = toNewBillSummary(true, alternateDateOfService)

    /**
     * Only patientId, patientName and firstBillingDate are replaced; admission, census, flags and
     * tab position carry over from this instance.
     */
    fun updatedPatientSummary(patient: CcPatient) = copy(patientId = patient.patientId,
                                                         patientName = patient.patientName,
                                                         firstBillingDate = patient.firstBillingDate)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ccUser, flags)
        parcel.writeString(patientId)
        parcel.writeString(admissionId)
        parcel.writeString(censusId)
        // Booleans are written as 1 or 0 and read back with != 0, so any non-zero int reads as
        // true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(providerGroupId)
        parcel.writeString(patientName)
        parcel.writeString(billingMessage)
        // A nullable long is written as a presence int, followed by the value only when present:
        // null writes just 0, while 5000L writes 1 and then 5000. createFromParcel reads it back
        // the same way.
        if (firstBillingDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(firstBillingDate)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (lastBillFlag) 1 else 0)
        parcel.writeInt(if (isNewPatient) 1 else 0)
        parcel.writeInt(initialTabPosition)
    }

    companion object {

        /**
         * These are the values the factories pass as initialTabPosition.
         */
        private const val TAB_BILLING = 0
        private const val TAB_PROFILE = 1

        @JvmField
        val CREATOR: Parcelable.Creator<CcProfileParams> = Creator()

        /**
         * Coming from patient editing, the billing message is empty, isNewPatient is true and the
         * starting tab is TAB_BILLING.
         */
        @JvmStatic
        fun fromPatientToBilling(patientParams: CcPatientParams,
                                 patientId: String, admissionId: String, censusId: String, isActive: Boolean,
                                 firstBillingDate: Long, patientName: String) =
            CcProfileParams(patientParams.ccUser, patientId, admissionId, censusId, isActive,
                patientParams.providerGroupId, patientName, "", firstBillingDate,
                patientParams.lastBillFlagSet, true, TAB_BILLING)

        /**
         * Every patient field comes from the matched row, and only ccUser comes from
         * patientParams; isNewPatient is false.
         */
        @JvmStatic
        fun fromMatchedPatientToBilling(patientParams: CcPatientParams, matched: CcMatchedPatient) =
            CcProfileParams(patientParams.ccUser, matched.id, matched.admissionId, matched.censusId,
                matched.isActive, matched.providerGroupId, matched.displayName, "",
                matched.patientFirstBillingMillis, matched.lastBillFlag, false, TAB_BILLING)

        /**
         * The census profile entry always starts on TAB_PROFILE, whatever the user type.
         */
        @JvmStatic
        fun fromCensusToProfileTab(censusItem: CensusPatientItem, ccUser: CcUserType) =
            CcProfileParams(ccUser, censusItem.patientId, censusItem.admissionId, censusItem.censusId,
                censusItem.isActive, censusItem.providerGroupNameId, censusItem.displayName, "",
                censusItem.fbdMillis, censusItem.lastBillFlag, false, TAB_PROFILE)

        @JvmStatic
        fun fromCensusToSummaryTab(censusItem: CensusPatientItem, ccUser: CcUserType): CcProfileParams {
            // The when has no else and is used as a value, so it must cover every CcUserType
            // subtype: ProviderUser gives 0 and OperationalUser gives 1.
            val tab = when (ccUser) {
                is CcUserType.ProviderUser -> TAB_BILLING
                is CcUserType.OperationalUser -> TAB_PROFILE
            }
            return CcProfileParams(ccUser, censusItem.patientId, censusItem.admissionId, censusItem.censusId,
                censusItem.isActive, censusItem.providerGroupNameId, censusItem.displayName, "",
                censusItem.fbdMillis, censusItem.lastBillFlag, false, tab)
        }
    }

    internal class Creator : Parcelable.Creator<CcProfileParams> {
        /**
         * Fields are read in exactly the order writeToParcel writes them. The !! throws if ccUser
         * cannot be read, and a long is read only when its presence int is non-zero.
         */
        override fun createFromParcel(`in`: Parcel): CcProfileParams = CcProfileParams(
            `in`.readParcelable<CcUserType>(CcProfileParams::class.java.classLoader)!!, `in`.readString(),
            `in`.readString(), `in`.readString(), `in`.readInt() != 0, `in`.readString(),
            `in`.readString(), `in`.readString(), if (`in`.readInt() != 0) `in`.readLong() else null,
            `in`.readInt() != 0, `in`.readInt() != 0, `in`.readInt())

        override fun newArray(size: Int): Array<CcProfileParams?> = arrayOfNulls(size)
    }
}

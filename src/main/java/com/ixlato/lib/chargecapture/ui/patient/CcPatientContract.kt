/*
 * Declares the contract for a charge-capture patient screen: a State enum for four modes, a
 * parcelable ViewModel holding form fields and record identifiers, and View, Presenter and
 * Interactor interfaces. Presenter methods take single-field edits and button clicks from the
 * View. Interactor methods return RxJava Singles, either of a ViewModel or of a CcPatient. The
 * View receives data through setPatient and is moved on by callbacks such as onBillingStart,
 * onAddedToCensus and onPatientMatching. Companion factories build the starting ViewModel for each
 * State.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.os.Parcelable

import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.profile.CcProfile
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

class CcPatientContract {
    /**
     * Each value matches one factory: SEARCH from createSearch, CREATE from createNew, CURRENT
     * from createCurrent, and EDIT from createEdit or createdEditFromProfile.
     */
    enum class State {
        SEARCH,
        CREATE,
        CURRENT,
        EDIT
    }

    /**
     * Parcelize generates the Parcelable code, so the whole ViewModel can be written to a Bundle.
     * The var fields are form inputs changed after creation, while the val fields fix identity and
     * mode. isLoaded defaults to true, and createEdit is the only factory that passes false.
     */
    @Parcelize
    data class ViewModel(
        var mrn: String,
        var firstName: String,
        var lastName: String,
        var dobMillis: Long?,
        var firstBillingDateMillis: Long?,
        var roomNumber: String,
        var referringPhysician: CcSelection?,
        var isConsultationOnly: Boolean,
        var comment: String,
        val patientId: String,
        val admissionId: String,
        val censusId: String,
        val isActive: Boolean,
        val state: State,
        val isLoaded: Boolean = true,
        val providerGroupId: String,
        val forceReadmitCall: Boolean,
        var edcDateMillis: Long?,
        val gestationalAge: String
    ) : Parcelable {
        companion object {
            /**
             * Null search fields become empty strings, but dobMillis stays nullable. The first
             * billing date is set to the current time. The ids are left empty, and providerGroupId
             * comes from search.ccUserType.
             */
            fun createNew(search: CcPatientSearchParams) =
                ViewModel(
                    search.mrn ?: "",
                    search.firstName ?: "",
                    search.lastName ?: "",
                    search.dobMillis,
                    System.currentTimeMillis(),
                    "",
                    null,
                    false,
                    "",
                    "",
                    "",
                    "",
                    false,
                    State.CREATE,
                    true,
                    search.ccUserType.providerGroupNameId,
                    false,
                    null,
                    ""
                )

            /**
             * Only the four ids are set. Every form field is blank or null, and isLoaded is false,
             * which sets this apart from createdEditFromProfile, the other EDIT factory.
             */
            fun createEdit(
                patientId: String,
                admissionId: String,
                censusId: String,
                providerGroupId: String
            ) =
                ViewModel(
                    "",
                    "",
                    "",
                    null,
                    null,
                    "",
                    null,
                    false,
                    "",
                    patientId,
                    admissionId,
                    censusId,
                    false,
                    State.EDIT,
                    false,
                    providerGroupId,
                    false,
                    null,
                    ""
                )

            /**
             * Identity, name, dob, comment, EDC and gestational age are copied from the matched
             * patient. First billing defaults to now, room is empty, there is no referring
             * physician and consultation is false. forceReadmitCall is passed through unchanged.
             */
            fun createCurrent(
                matched: CcMatchedPatient,
                forceReadmitCall: Boolean,
                providerGroupId: String
            ) =
                ViewModel(
                    matched.mrn,
                    matched.firstName,
                    matched.lastName,
                    matched.dobMillis,
                    System.currentTimeMillis(),
                    "",
                    null,
                    false,
                    matched.comment,
                    matched.id,
                    matched.admissionId,
                    matched.censusId,
                    matched.isActive,
                    State.CURRENT,
                    true,
                    providerGroupId,
                    forceReadmitCall,
                    matched.patientEdcDateMillis,
                    matched.gestationalAgeUnformatted
                )

            /**
             * Nullable profile strings are turned into empty strings with orEmpty. The profile's
             * own first billing date is kept rather than the current time. The profileId argument
             * fills the patientId slot.
             */
            fun createdEditFromProfile(
                profile: CcProfile,
                profileId: String,
                admissionId: String,
                censusId: String,
                providerGroupId: String
            ) =
                ViewModel(
                    profile.mrn.orEmpty(),
                    profile.firstName.orEmpty(),
                    profile.lastName.orEmpty(),
                    profile.dobMillis,
                    profile.firstBillingDateMilli,
                    profile.roomNumber.orEmpty(),
                    profile.referringPhysician,
                    profile.isConsulting,
                    profile.comment.orEmpty(),
                    profileId,
                    admissionId,
                    censusId,
                    profile.isActive,
                    State.EDIT,
                    true,
                    providerGroupId,
                    false,
                    profile.patientEdcDateMillis,
                    profile.gestationalAgeUnformatted.orEmpty()
                )

            /**
             * JvmStatic lets Java call ViewModel.createSearch without going through Companion. All
             * fields are empty, and providerGroupId comes from the facility.
             */
            @JvmStatic
            fun createSearch(facility: FacilityInfo) = ViewModel(
                "",
                "",
                "",
                null,
                null,
                "",
                null,
                false,
                "",
                "",
                "",
                "",
                false,
                State.SEARCH,
                true,
                facility.providerGroupNameId,
                false,
                null,
                ""
            )
        }
    }

    interface View : Mvp.View {
        /**
         * Dob, first billing and EDC are each passed both as a display string and as raw millis,
         * so the View can show the text and still keep the raw value.
         */
        fun setPatient(
            mrn: String,
            firstName: String,
            lastName: String,
            dobFormatted: String,
            dobMillis: Long?,
            firstBillingFormatted: String,
            firstBillingDateMillis: Long?,
            edcMillis: Long?,
            edcAsDateString: String,
            roomNumber: String,
            referringPhysician: CcSelection?,
            consultationOnly: Boolean,
            comment: String,
            state: State
        )

        fun onPatientEdited(patient: CcPatient)
        /**
         * firstBillingDate here is a non-null Long, while ViewModel.firstBillingDateMillis is
         * nullable.
         */
        fun onBillingStart(
            patientId: String,
            admissionId: String,
            censusId: String,
            firstBillingDate: Long,
            patientName: String?
        )

        fun onAddedToCensus(patientId: String, patientName: String)
        fun onPatientMatching(searchParams: CcPatientSearchParams)
        fun showFullScreenLoading(show: Boolean)
    }

    /**
     * Each update method takes one field, matching the var fields of ViewModel. The clicked
     * methods stand for the screen's actions.
     */
    interface Presenter : Mvp.Presenter<CcPatientContract.View> {
        fun getPatient()
        fun updateComment(comment: String)
        fun updateFirstName(firstName: String)
        fun updateRoomNumber(roomNumber: String)
        fun updateMrn(mrn: String)
        fun updateConsultationOnly(consultationOnly: Boolean)
        fun updateLastName(lastName: String)
        fun updateDob(dobMillis: Long?)
        fun updateFirstBillingDate(firstBillingDateMillis: Long?)
        fun clickedSave()
        fun clickedVerifyPatient()
        fun clickedStartBilling()
        fun clickedAddToCensus()
        fun updateReferringPhysician(referringPhysician: CcSelection?)
        fun updateEdcDate(updatedEdcMillis: Long?)
    }

    /**
     * All four operations return a Single, which emits one result or an error. getPatient maps one
     * ViewModel to another, while editing, creating and readmitting each produce a CcPatient.
     */
    interface Interactor {
        fun getPatient(patientFull: ViewModel): Single<ViewModel>
        fun editPatientAdmission(viewModel: ViewModel): Single<CcPatient>
        fun createPatient(viewModel: ViewModel): Single<CcPatient>
        fun readmitPatient(viewModel: ViewModel): Single<CcPatient>
    }
}

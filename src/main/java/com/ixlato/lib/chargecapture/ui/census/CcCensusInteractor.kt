/*
 * Loads the census through IChargeCaptureClient and turns it into the census view model, storing
 * user preferences and filter choices in CensusSelectionsDao. getCensus re-enters itself. If
 * preferences are missing, it fetches and saves them; if filters are missing, it does the same for
 * those. Otherwise it requests the census using the stored choices. Each response patient becomes
 * a CensusPatientItem, and the active and completed lists fill the today and completed sections.
 * Removal and the removal check go straight to the client.
 */
package com.ixlato.lib.chargecapture.ui.census

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.Census
import com.ixlato.lib.chargecapture.api.responses.CensusDeleteResponse
import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCompletedHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCountHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.patient.PatientAge
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

/**
 * ccUserType supplies the employee id, the provider group name and the user passed to the filter,
 * census and removal requests.
 */
class CcCensusInteractor(
        private val ccUserType: CcUserType,
        private val client: IChargeCaptureClient,
        private val censusDao: CensusSelectionsDao) : CcCensusContract.Interactor {

    /**
     * Searches the saved optional groups, then the required ones, for displayEdcAndGaGroup.
     * Returns true only when the group's first selected choice has id "1". A missing group gives
     * false and logs a debug line. A group with no selected choice makes first() throw
     * NoSuchElementException.
     */
    private fun shouldDisplayEdcAndGa(): Boolean {
        return censusDao.preferences
                .let { userPreferences ->
                    val groups: MutableList<UserChoiceGroup> = mutableListOf()
                    groups.addAll(userPreferences.optional)
                    groups.addAll(userPreferences.required)
                    groups.firstOrNull { group -> group.groupName == "displayEdcAndGaGroup" }
                            ?.let { group -> group.choices.first { choicesForFilter -> choicesForFilter.selected } }
                            ?.let { choice -> choice.id == "1" } ?: false.also {
                        Timber.d("Error getting the correct user preference group for the displaying of the EDC and GA on the census.")
                    }
                }
    }

    /**
     * The name is "last, first" trimmed, so last name X with an empty first name gives "X,".
     */
    private fun toCensusPatient(patient: Census) = patient.run {
        CensusPatientItem(
                "$patientLastName, $patientFirstName".trim(),
                patientMrn,
                roomNumber,
                departmentName,
                CcDateTimeUtils.convertTimestampToEpochMillis(patientDob),
                CcDateTimeUtils.convertEpochMillisToTimestampAsDate(CcDateTimeUtils.convertTimestampToEpochMillis(patientDob), CcDateTimeUtils.simpleDateFormatter) ?: "",
                if (!activePatient) CcStatus.COMPLETED else CcStatus.fromApi(billStatusDesc),
                patientId,
                censusId,
                if (patientDob.isEmpty() || CcDateTimeUtils.convertTimestampToEpochMillis(patientDob) == null) null else PatientAge(CcDateTimeUtils.convertTimestampToEpochMillis(patientDob)!!),
                activePatient,
                admissionId,
                profileGroupNameId,
                ccUserType.providerGroupName,
                CcDateTimeUtils.convertTimestampToEpochMillis(patientFirstBillDate),
                CcDateTimeUtils.convertEpochMillisToTimestampAsDate(CcDateTimeUtils.convertTimestampToEpochMillis(patientFirstBillDate), CcDateTimeUtils.simpleDateFormatter) ?: "",
                lastBillFlag,
                gestationalAge)
    }

    // Preferences and filters are fetched and stored first; the census is requested once both are present.
    override fun getCensus(currentViewModel: CcCensusViewModel): Single<CcCensusViewModel> =
            when {
                // Preferences are handled before filters. Each branch saves its response as a
                // CensusSelections of required and optional groups, then re-enters getCensus with
                // the same view model.
                !censusDao.hasPreferences() -> client.getUserPreferences(ccUserType.employeeId)
                        .flatMap { prefs ->
                            val selections = CensusSelections(prefs.requiredChoiceGroups, prefs.optionalChoiceGroups)
                            censusDao.savePreferences(selections)
                            getCensus(currentViewModel)
                        }
                !censusDao.hasFilters() -> client.getCensusFilters(ccUserType)
                        .flatMap { filters ->
                            val selections = CensusSelections(filters.requiredChoiceGroups, filters.optionalChoiceGroups)
                            censusDao.saveFilters(selections)
                            getCensus(currentViewModel)
                        }
                else -> {
                    val column = currentViewModel.filter.column
                    val order = currentViewModel.sort.order
                    val searchQuery = currentViewModel.searchQuery
                    // The client time is the current moment formatted as date and time, or an
                    // empty string if formatting returns null.
                    val clientTime = CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(System.currentTimeMillis()) ?: ""

                    client.getCensus(
                            ccUserType,
                            column,
                            order,
                            searchQuery,
                            clientTime,
                            shouldDisplayEdcAndGa(),
                            censusDao.choicesForCensus.required,
                            censusDao.choicesForCensus.optional)
                            .map { response ->
                                val activePatients = response.activePatients.map { patient -> toCensusPatient(patient) }
                                // The today header counts only active patients; completed patients
                                // go inside the completed header.
                                val completedPatients = response.completedPatients.map { patient -> toCensusPatient(patient) }

                                // The completed header keeps the previous expanded state, so a
                                // reload neither collapses nor opens it.
                                currentViewModel.copy(
                                        todayHeader = CensusCountHeader(activePatients.count()),
                                        todayList = activePatients,
                                        completedHeader = CensusCompletedHeader(currentViewModel.completedHeader.expanded, completedPatients))
                            }
                }
            }

    /**
     * Both removal calls go to the client without touching the stored selections. The check sends
     * only patientId and admissionId.
     */
    override fun removePatientFromCensus(censusItem: CensusPatientItem): Completable {
        return client.removeFromCensus(censusItem, ccUserType)
    }

    override fun canRemovePatientFromCensus(censusItem: CensusPatientItem): Single<CensusDeleteResponse> {
        return client.canRemovePatientFromCensus(censusItem.patientId, censusItem.admissionId)
    }
}

package com.ixlato.lib.chargecapture.api

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.responses.BillHeader
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.CensusDeleteResponse
import com.ixlato.lib.chargecapture.api.responses.CensusResponse
import com.ixlato.lib.chargecapture.api.responses.CptCode
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.api.responses.FavoriteProviderGroupResponse
import com.ixlato.lib.chargecapture.api.responses.HistoricalBillingResponse
import com.ixlato.lib.chargecapture.api.responses.PatientBillsResponse
import com.ixlato.lib.chargecapture.api.responses.ProviderGroupResponse
import com.ixlato.lib.chargecapture.api.responses.SupervisingLevel
import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup
import com.ixlato.lib.chargecapture.api.responses.UserPreferencesResponse
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.patient.CcPatient
import com.ixlato.lib.chargecapture.ui.patient.CcPatientContract
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.profile.CcProfile
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryViewModel
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Domain-level counterpart of ChargeCaptureService. Where the service takes raw ids such as
 * employeeId, many methods here take a CcUserType instead. Results come back as app models
 * (CcDiagnosis, CcCptCode, CcPatient, CcSelection) rather than raw responses. Some methods here
 * act on lists (addDiagnoses, deleteDiagnoses), while the matching service calls take one item per
 * request.
 */
interface IChargeCaptureClient {
    // region user preferences
    /**
     * Gets user preferences.
     *
     * @param employeeId [String]
     * @return [UserPreferencesResponse]
     */
    fun getUserPreferences(employeeId: String): Single<UserPreferencesResponse>


    /**
     * Gets census filters
     *
     * @param userType CcUserType
     * @return [UserPreferencesResponse]
     */
    fun getCensusFilters(userType: CcUserType): Single<UserPreferencesResponse>


    /**
     * Sets user preferences
     * @param userType CcUserType
     * @param currentCensusFiltersList [List]<[UserChoiceGroup]>
     * @param currentCensusSettingsList [List]<[UserChoiceGroup]>
     * @return [UserPreferencesResponse]
     */
    fun setUserPreferences(
        userType: CcUserType,
        currentCensusFiltersList: List<UserChoiceGroup>,
        currentCensusSettingsList: List<UserChoiceGroup>
    ): Single<UserPreferencesResponse>
    // endregion

    // region supervising physicians
    /**
     * Fetches list of possible physicians to supervise this provider
     *
     * @param facilityInfo [FacilityInfo] - currently selected facility
     * @param pageNumber [Int] - for pagination
     * @param nameStartsWith [String] (optional) orders based on filter param
     * @return [Single]<[List]<[CcSelection]>>
     */
    fun getSupervisingPhysicians(
        facilityInfo: FacilityInfo,
        pageNumber: Int,
        nameStartsWith: String? = null
    ): Single<List<CcSelection>>


    /**
     * Fetches list of possible supervisor levels to supervise this provider
     *
     * @param facilityInfo [FacilityInfo] - currently selected facility
     * @return [Single]<[List]<[SupervisingLevel]>>
     */
    fun getSupervisorLevels(facilityInfo: FacilityInfo): Single<List<SupervisingLevel>>

    // endregion supervising physicians
    // region referring physicians
    /**
     * Fetches list of possible physicians to refer to
     *
     * @param facilityId [String] - currently selected facility ID
     * @param billingDestinationId [String] - billing destination ID
     * @param pageNumber [Int] - for pagination
     * @param nameStartsWith [String] (optional) orders based on filter param
     * @return [Single]<[List]<[CcSelection]>>
     */
    fun getReferringPhysicians(
        facilityId: String,
        billingDestinationId: String,
        pageNumber: Int,
        nameStartsWith: String? = null
    ): Single<List<CcSelection>>

    // endregion referring physicians
    // region departments
    /**
     * Fetches list of departments for the given facility
     *
     * @param facilityId [String] - currently selected facility ID
     * @param employeeId [String]
     * @param pageNumber [Int] - for pagination
     * @param departmentStartsWith [String] (optional) filter param
     * @return [Single]<[List]<[CcSelection]>>
     */
    fun getDepartments(
        facilityId: String,
        employeeId: String,
        pageNumber: Int,
        departmentStartsWith: String? = null
    ): Single<List<CcSelection>>

    // endregion departments
    // region diagnoses (and favorites)
    /**
     * Get all the diag codes associated with this bill ID
     */
    fun getDiagnoses(
        diagnosisType: DiagnosisType,
        userType: CcUserType,
        facilityId: String,
        billingId: String
    ): Single<List<CcDiagnosis>>


    /**
     * Adds diagnoses to the attached bill
     */
    fun addDiagnoses(
        diagnoses: List<CcDiagnosis>,
        patientId: String,
        admissionId: String,
        billingId: String,
        athenaProviderId: String
    ): Completable


    /**
     * Removes diagnoses from the attached bill
     */
    fun deleteDiagnoses(
        diagnoses: List<CcDiagnosis>,
        patientId: String,
        admissionId: String,
        billingId: String,
        athenaProviderId: String
    ): Completable


    /**
     * Removes a diagnosis from the attached bill
     */
    fun deleteDiagnosis(
        diagnosis: CcDiagnosis,
        patientId: String,
        admissionId: String,
        billingId: String,
        athenaProviderId: String
    ): Completable


    /**
     * Sets the fav status on a diagnosis
     */
    fun favoriteDiagnosis(
        userType: CcUserType,
        diagnosis: CcDiagnosis
    ): Completable


    /**
     * Removes the fav status from a diagnosis
     */
    fun unFavoriteDiagnosis(
        userType: CcUserType,
        diagnosis: CcDiagnosis
    ): Completable


    /**
     * Searches for diagnoses that match the search param
     *
     * @param diagnosisType [DiagnosisType]
     * @param userType CcUserType
     * @param facilityId [String]
     * @param departmentId [String]
     * @param searchString [String] - search text
     * @param pageNumber [Int] - for pagination
     * @return [Single]<[List]<[CcDiagnosis]>>
     */
    fun searchDiagnoses(
        diagnosisType: DiagnosisType,
        userType: CcUserType,
        facilityId: String,
        departmentId: String,
        searchString: String,
        pageNumber: Int
    ): Single<List<CcDiagnosis>>

    // endregion diagnoses
    // region cpt codes add/edit/search/prior
    /**
     * Adds a code to the existing cpt item
     */
    fun addCptCode(
        code: CcCptCode,
        userType: CcUserType,
        patientId: String,
        admissionId: String,
        billingId: String,
        existingCode: CcCptCode? = null,
        employeeId: String? = null
    ): Single<CcCptCode>


    /**
     * Deletes a code from the existing cpt item
     */
    fun deleteCptCode(
        cptCode: CcCptCode,
        patientId: String,
        admissionId: String,
        billingId: String,
        athenaProviderId: String
    ): Completable


    /**
     * Fetches CPT groups.
     *
     * @param billingId [String] - billing ID / encounter ID / bill ID
     * @return [Single]<[List]<[CcCptGroup]>>
     */
    fun getCptGroups(billingId: String): Single<List<CcCptGroup>>


    /**
     * Fetches code list for a cpt group
     *
     * @param cptGroupId [String] - cpt group ID
     * @param billingId [String] - bill ID
     * @return [Single]<[List]<[CptCode]>>
     */
    fun getCptCodes(cptGroupId: String, billingId: String): Single<List<CptCode>>


    /**
     * Fetches prior CPT codes related to the current patient.
     *
     * @param patientId [String] - patient ID
     * @param admissionId [String] - admission ID
     * @param billingId [String] - billing ID / encounter ID / bill ID
     * @param resumeUserName [String]
     * @return [Single]<[List]<[CptCode]>>
     */
    fun getPriorCpts(
        patientId: String,
        admissionId: String,
        billingId: String,
        resumeUserName: String
    ): Single<List<CptCode>>


    /**
     * Search/return CPT codes that matched a used entered codes or string phrase.
     *
     * @param billingId [String] - billing ID / encounter ID / bill ID
     * @param pageNumber [Int] - for pagination
     * @return: [Single]<[List]<[CptCode]>>
     */
    fun searchCpt(
        billingId: String,
        searchWords: List<String>,     // [String] - search text entered
        pageNumber: Int
    ): Single<List<CptCode>>

    // endregion cpt/add/edit/delete
    // region billing
    /**
     * Fetches the billingIdInfo object for the call.  This object
     * is not directly used by this library, but passed on to the caller.
     * @return [Single]<[List]<[BillingIdInfo]>>
     */
    fun getBillingIdInfo(): Single<List<BillingIdInfo>>


    /**
     * Fetches List of facilities for the call.
     *
     * @param userSetupType [CcUserSetupType]
     * @return [Single]<[List]<[FacilityInfo]>>
     */
    fun getFacilityInfo(userSetupType: CcUserSetupType): Single<List<FacilityInfo>>


    /**
     * Sets the facility as an update preference and returns update list of facilities
     *
     * @param facilityInfo
     * @return [Single]<[List]<[FacilityInfo]>>
     */
    fun toggleFavoriteFacility(
        facilityInfo: FacilityInfo,
        userSetupType: CcUserSetupType
    ): Single<List<FacilityInfo>>

    // endregion billing

    fun getProviderGroups(employeeId: String, searchString: String, pageNumber: Int): Single<List<ProviderGroupResponse>>
    /**
     * Both arguments are Strings with the provider group first and the employee second. Swapping
     * them still compiles, so pass them by name.
     */
    fun favoriteProviderGroup(providerGroupNameId: String, employeeId: String): Single<FavoriteProviderGroupResponse>
    /**
     * Same argument order as favoriteProviderGroup. The service removes by the path
     * .../favoriteProviderGroups/{providerGroupNameId}/employee/{employeeId}.
     */
    fun removeFavoriteProviderGroup(providerGroupNameId: String, employeeId: String): Completable

    //region census
    /**
     * Gets the complete census.
     *
     * @return [CensusResponse]
     */
    fun getCensus(
        userType: CcUserType,
        sortColumn: String,
        sortDirection: String,
        searchString: String?,
        currentDate: String,
        displayEdcAndGa: Boolean,
        censusFilters: List<UserChoiceGroup>,
        displaySettings: List<UserChoiceGroup>
    ): Single<CensusResponse>


    /**
     * The service performs removal as a PUT of a PatientBody to the admission, not as a DELETE.
     * This method takes the census row and the user type instead of a body.
     */
    fun removeFromCensus(censusPatient: CensusPatientItem, userType: CcUserType): Completable
    /**
     * Only asks the server whether removal is allowed; the backing service call is a GET and
     * changes nothing.
     */
    fun canRemovePatientFromCensus(patientId: String, admissionId: String): Single<CensusDeleteResponse>

    /**
     * dob is a nullable Long here, while the service's patientDOB query is a String, so a
     * conversion sits between the two. lastAdmission defaults to null, and a null nullable query
     * is left out of the request.
     */
    fun findPatient(
        facilityId: String,
        providerGroupNameId: String,
        patientMRN: String?,
        firstName: String?,
        lastName: String?,
        dob: Long?,
        pageNumber: Int,
        lastAdmission: Boolean? = null
    ): Single<List<CcMatchedPatient>>

    /**
     * Returns the app model CcPatient, while the service's create call answers with a
     * CreatePatientResponse.
     */
    fun createPatient(userType: CcUserType, viewModel: CcPatientContract.ViewModel): Single<CcPatient>

    /**
     * All four ids are positional Strings; pass them by name to avoid silent swaps.
     */
    fun getProfile(patientId: String, admissionId: String, billingId: String, employeeId: String): Single<CcProfile>
    /**
     * This method and restorePatient have identical signatures. On the service both are a PUT to
     * the same admission path, so only the body built from the view model distinguishes them.
     */
    fun editPatientAdmission(
        patientId: String,
        admissionId: String,
        userType: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient>

    /**
     * See editPatientAdmission: same parameters, same service route, and the difference lies in
     * the body.
     */
    fun restorePatient(
        patientId: String,
        admissionId: String,
        userType: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient>

    @Suppress("unused")
    fun readmitPatient(
        patientId: String,
        userType: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient>
    //endregion census

    // region encounter
    fun getNewSummary(patientId: String, admissionId: String, censusId: String): Single<PatientBillsResponse>
    /**
     * Looks up one existing bill by billingId and returns its BillHeader.
     */
    fun getSummary(patientId: String, admissionId: String, billingId: String): Single<BillHeader>
    /**
     * Same parameters and result type as getNewSummary. The service's bills lookup also accepts an
     * optional endDate, which this signature does not expose.
     */
    fun getPatientBills(patientId: String, admissionId: String, censusId: String): Single<PatientBillsResponse>
    fun getHistoricalBilling(patientId: String): Single<HistoricalBillingResponse>

    /**
     * The service's delete also requires a userName query parameter, which this signature does not
     * take.
     */
    fun deletePatientBill(patientId: String, admissionId: String, billingId: String): Completable    // bill id

    /**
     * Takes no source bill id. The service's copyDiagnosis posts to the target bill's diagnoses
     * path, with the details carried in its body.
     */
    fun copyDiagnosesFromLastBill(patientId: String, admissionId: String, billingId: String, athenaProviderId: String): Completable
    /**
     * The service's rank copy is a POST to .../cptCodes/{billCptCodeId}/ranks with employeeId and
     * userName queries. Neither of those appears in this signature.
     */
    fun copyDiagnosesRanks(patientId: String, admissionId: String, billingId: String, billCptCodeId: String, athenaProviderId: String): Completable    // copies the rank from the prior code

    /**
     * Goes to the same ranks path as copyDiagnosesRanks, but the service call is a PUT with a
     * DiagnosisRanksBody.
     */
    fun setDiagnosesRanks(patientId: String, admissionId: String, billingId: String, billCptCodeId: String, diagnoses: List<CcDiagnosis>, athenaProviderId: String): Completable

    /**
     * Eight positional parameters, five of them Strings (uui and patientAlternateEmail sit next to
     * each other). Pass them by name, since a swap compiles without error.
     */
    fun sendSummary(userType: CcUserType, patientId: String, admissionId: String, billingId: String, emailProvider: Boolean, uui: String, patientAlternateEmail: String, summary: CcSummaryViewModel): Single<String>

    // endregion encounter
}

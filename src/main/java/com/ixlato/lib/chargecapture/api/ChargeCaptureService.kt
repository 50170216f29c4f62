package com.ixlato.lib.chargecapture.api

import com.ixlato.lib.chargecapture.api.body.AddDiagnosisBody
import com.ixlato.lib.chargecapture.api.body.CptCodeBody
import com.ixlato.lib.chargecapture.api.body.CreateEncounterBody
import com.ixlato.lib.chargecapture.api.body.DiagnosisRanksBody
import com.ixlato.lib.chargecapture.api.body.FavoriteDiagnosisBody
import com.ixlato.lib.chargecapture.api.body.FavoriteFacilityBody
import com.ixlato.lib.chargecapture.api.body.FavoriteProviderGroupBody
import com.ixlato.lib.chargecapture.api.body.PatientBody
import com.ixlato.lib.chargecapture.api.body.UserSelectionsBody
import com.ixlato.lib.chargecapture.api.responses.BillHeader
import com.ixlato.lib.chargecapture.api.responses.BillHeaderResponse
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.CensusDeleteResponse
import com.ixlato.lib.chargecapture.api.responses.CensusResponse
import com.ixlato.lib.chargecapture.api.responses.CptAddResponse
import com.ixlato.lib.chargecapture.api.responses.CptCode
import com.ixlato.lib.chargecapture.api.responses.CptGroup
import com.ixlato.lib.chargecapture.api.responses.CreatePatientResponse
import com.ixlato.lib.chargecapture.api.responses.Department
import com.ixlato.lib.chargecapture.api.responses.Diagnosis
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.api.responses.FavoriteProviderGroupResponse
import com.ixlato.lib.chargecapture.api.responses.HistoricalBillingResponse
import com.ixlato.lib.chargecapture.api.responses.PatientBillsResponse
import com.ixlato.lib.chargecapture.api.responses.PatientInfo
import com.ixlato.lib.chargecapture.api.responses.ProviderGroupResponse
import com.ixlato.lib.chargecapture.api.responses.ReferringPhysician
import com.ixlato.lib.chargecapture.api.responses.SupervisorPhysiciansResponse
import com.ixlato.lib.chargecapture.api.responses.UserPreferencesResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *  Charge Capture RESTful interface.
 */
interface ChargeCaptureService {

    companion object {
        /**
         * Public so callers can match this group name against names coming back in preference or
         * census data. The comparison is on the exact string, so any change here must be made on
         * the server too.
         */
        const val DISPLAY_EDC_AND_GA_GROUP_NAME = "displayEdcAndGaGroup"
        /**
         * The "yes" choice is identified by the string "1", not by a number. Compare it as a
         * String, because an Int 1 will never equal it. The census request itself carries the same
         * choice as the Boolean displayEdcAndGa query parameter.
         */
        const val DISPLAY_EDC_AND_GA_YES_ID = "1"

        /**
         * Interpolated into every path annotation below, so changing it moves all endpoints at
         * once. It must stay const because annotation arguments have to be compile-time constants.
         * No path starts with "/", so each one resolves relative to the Retrofit base URL, and
         * that base URL must end in "/". For example, a base ending ".../api/" plus
         * "mdx6/chgcap/diagnoses" gives ".../api/mdx6/chgcap/diagnoses". A leading "/" here would
         * instead replace the base path and drop "/api".
         */
        private const val API_VERSION = "mdx6"
    }

    // region userPreferences
    /**
     * Retrieves the census filters
     *
     * @param employeeId [String] User name (employeeId)
     * @param facilityId [String] Id of selected facility (optional)
     * @return [UserPreferencesResponse]
     */
    @GET("$API_VERSION/chgcap/employees/{employeeId}/censusFilters")
    fun getCensusFilters(
        @Path("employeeId") employeeId: String,
        @Query("facilityId") facilityId: String?

    ): Single<UserPreferencesResponse>

    /**
     * Retrieves the User Preferences
     *
     * @param employeeId [String] User name (employeeId)
     * @return [UserPreferencesResponse]
     */
    @GET("$API_VERSION/chgcap/employees/{employeeId}/userPreferences")
    fun getUserPreferences(
        @Path("employeeId") employeeId: String
    ): Single<UserPreferencesResponse>

    /**
     * Saves the User Preferences
     *
     * @param employeeId [String] User name (employeeId)
     * @param userSelections [UserSelectionsBody] The selections to be saved
     * @return [UserPreferencesResponse]
     */
    @PUT("$API_VERSION/chgcap/employees/{employeeId}/userPreferences")
    fun setUserPreferences(
        @Path("employeeId") employeeId: String,
        @Body userSelections: UserSelectionsBody
    ): Single<UserPreferencesResponse>

    // endregion userPreferences
    // region DIAGNOSES
    /**
     * Returns a list of diagnoses for the specific view/diagnosis type
     *
     * @param diagnosisTypeChar [String] Diagnosis type
     * @param employeeId [String] User Name
     * @param facilityId [String] The specific facility identifier
     * @param departmentId [String] Departmental identifier
     * @param providerGroupNameId [String] The specific provider group identifier
     * @param billingId [String] The specific billing identifier
     * @return [List]<[Diagnosis]>
     */
    @GET("$API_VERSION/chgcap/diagnoses")
    fun getDiagnoses(
        @Query("diagnosisTypeChar") diagnosisTypeChar: String,
        @Query("employeeId") employeeId: String,
        @Query("facilityId") facilityId: String,
        @Query("departmentId") departmentId: String,
        @Query("providerGroupNameId") providerGroupNameId: String,
        @Query("billingId") billingId: String
    ): Single<List<Diagnosis>>


    /**
     * Returns a list of diagnoses matching a [searchString]
     *
     * @param diagnosisTypeChar [String] Diagnosis type
     * @param employeeId [String] User Name
     * @param facilityId [String] The specific facility identifier
     * @param departmentId [String] Departmental identifier
     * @param providerGroupNameId [String] The specific provider group identifier
     * @param billingId [String] The specific billing identifier
     * @param searchString [String] Search filter
     * @param pageNumber [Integer] Page number
     * @return [List]<[Diagnosis]>
     */
    @GET("$API_VERSION/chgcap/diagnoses")
    fun searchDiagnoses(
        @Query("diagnosisTypeChar") diagnosisTypeChar: String,
        @Query("employeeId") employeeId: String,
        @Query("facilityId") facilityId: String,
        @Query("departmentId") departmentId: String,
        @Query("providerGroupNameId") providerGroupNameId: String,
        @Query("billingId") billingId: String,
        @Query("searchString") searchString: String,
        @Query("pageNumber") pageNumber: Int
    ): Single<List<Diagnosis>>

    /**
     * Adds a diagnosis to the list of diagnoses
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param addDiagnosisBody [AddDiagnosisBody] Object describing a diagnosis.
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/diagnoses")
    fun addDiagnosis(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Body addDiagnosisBody: AddDiagnosisBody
    ): Completable


    /**
     * Copies a set of diagnoses from another billing Id
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param addDiagnosisBody [AddDiagnosisBody]
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/diagnoses")
    fun copyDiagnosis(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Body addDiagnosisBody: AddDiagnosisBody
    ): Completable


    /**
     * Create a new favorite diagnosis for a given employee
     *
     * @param favoriteDiagnosisBody [FavoriteDiagnosisBody] Body describing (fav DX object)
     */
    @POST("$API_VERSION/chgcap/diagnoses")
    fun favoriteDiagnosis(
        @Body favoriteDiagnosisBody: FavoriteDiagnosisBody
    ): Completable


    /**
     * Removes a favorite diagnosis for a given employee
     *
     * @param diagnosticCodeId [String] identifer for diagnostic code
     * @param employeeId [String] User Name
     */
    @DELETE("$API_VERSION/chgcap/diagnoses/{diagnosticCodeId}/employee/{employeeId}")
    fun unFavoriteDiagnosis(
        @Path("diagnosticCodeId") diagnosticCodeId: String,
        @Path("employeeId") employeeId: String
    ): Completable


    /**
     * Removes a diagnosis from the set of diagnoses for a given bill
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param diagnosticCodeId [String] identifer for diagnostic code
     * @param userName [String] User Name
     * @param employeeId [String] Employee identifier
     */
    @DELETE("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/diagnoses/{diagnosticCodeId}")
    fun deleteDiagnosis(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Path("diagnosticCodeId") diagnosticCodeId: String,
        @Query("userName") userName: String,
        @Query("employeeId") employeeId: String
    ): Completable

    // endregion DIAGNOSES
    // region LINK CPT-DIAGNOSIS
    /**
     * Links a diagnosis to cpt
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param billingCptCodeId [String] (Billing cpt identifier)
     * @param diagnosisRanksBody [DiagnosisRanksBody]
     */
    @PUT("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}/ranks")
    fun setDiagnosisRank(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Path("billCptCodeId") billingCptCodeId: String,
        @Body diagnosisRanksBody: DiagnosisRanksBody
    ): Completable

    /**
     * Copy a prior linked CPT-diag
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param billingCptCodeId [String] (Billing cpt identifier)
     * @param employeeId [String] Employee identifier
     * @param userName [String] User Name
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}/ranks")
    fun copyDiagnosisRank(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Path("billCptCodeId") billingCptCodeId: String,
        @Query("employeeId") employeeId: String,
        @Query("userName") userName: String
    ): Completable

    // endregion LINK CPT-DIAGNOSIS
    // region HISTORICAL CPT
    /**
     * Returns a list of cpt codes related to the history for a given patient
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param employeeId [String] Employee identifier
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/priorCptCodes")
    fun getPriorCpts(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Query("employeeId") employeeId: String
    ): Single<List<CptCode>>


    /**
     * Adds a cpt code to the list of cpt codes.
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param body [CptCodeBody] Object describing the cpt code to add
     * @return [CptAddResponse]
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes")
    fun addCptCode(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Body body: CptCodeBody
    ): Single<CptAddResponse>

    /**
     * Removes a cpt code from the set of cpt codes
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @param cptCodeId [String] cpt code identifier
     * @param userName [String] User Name
     * @param employeeId [String] Employee identifier
     */
    @DELETE("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}")
    fun deleteCptCode(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Path("billCptCodeId") cptCodeId: String,
        @Query("userName") userName: String,
        @Query("employeeId") employeeId: String
    ): Completable

    // endregion HISTORICAL CPT
    // region SEARCH CPT
    /**
     * Search/return CPT codes that matched a user entered codes or string phrase.
     *
     * @param billingId [String] The specific billing identifier
     * @param searchWords [List]<[String]> search words (could include a CPT code)
     * @param pageNumber [Int] Page number
     */
    @GET("$API_VERSION/chgcap/cptCodes")
    fun searchCpt(
        @Query("billingId") billingId: String,
        @Query("searchWords") searchWords: List<String>,
        @Query("pageNumber") pageNumber: Int
    ): Single<List<CptCode>>

    // endregion SEARCH CPTs
    // region CPT GROUPS(favorites)
    /**
     * Returns a list of cpt groups for the given bill.  Acts as a filter type list
     *
     * @param billingId [String] The specific billing identifier
     * @return [List]<[CptGroup]>
     */
    @GET("$API_VERSION/chgcap/cptGroups")
    fun getCptGroups(
        @Query("billingId") billingId: String
    ): Single<List<CptGroup>>

    /**
     * Returns a list of cpt codes for the given cpt group
     *
     * @param cptGroupId [String] The specific cpt group identifier
     * @param billingId [String] The specific billing identifier
     * @return [List]<[CptCode]>
     */
    @GET("$API_VERSION/chgcap/cptGroups/{cptGroupId}/cptCodes")
    fun getCptCodes(
        @Path("cptGroupId") cptGroupId: String,
        @Query("billingId") billingId: String
    ): Single<List<CptCode>>

    // endregion CPT GROUPS (favorites)
    // region BILL HEADER
    /**
     * Returns a list of bills given the input parameters
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param censusId [String] Census identifier
     * @param endDate [String] End date (optional)
     * @return [PatientBillsResponse]
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills")
    fun getPatientBills(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Query("censusId") censusId: String,
        @Query("endDate") endDate: String?
    ): Single<PatientBillsResponse>


    /**
     * Returns a single bill header given the input parameters
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] The specific billing identifier
     * @return [BillHeader]
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}")
    fun getBillHeader(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String
    ): Single<BillHeader>

    /**
     * Adds a new bill to the list of bills.
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param body [CreateEncounterBody] Object describing all of the attributes of the bill header
     * @return [BillHeaderResponse]
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills")
    fun createBillHeader(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Body body: CreateEncounterBody
    ): Single<BillHeaderResponse>


    /**
     * Updates an existing bill in the set of bills for a given patient.
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billId [String] The specific bill identifier
     * @param body [CreateEncounterBody] Object describing all of the attributes of the bill header
     * @return [BillHeaderResponse]
     */
    @PUT("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billId}")
    fun editBillHeader(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billId") billId: String,
        @Body body: CreateEncounterBody
    ): Single<BillHeaderResponse>


    /**
     * Deletes a bill in the set of bills for a given patient.
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param billingId [String] Bill identifier
     * @param userName [String] user name
     */
    @DELETE("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/bills/{billingId}")
    fun deleteBillHeader(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Path("billingId") billingId: String,
        @Query("userName") userName: String
    ): Completable

    // endregion BILL HEADER
    //region HISTORICAL BILLING
    /**
     * Returns the historical billing for a given patient
     *
     * @param patientId [String] Patient identifier
     * @return [HistoricalBillingResponse]
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}/billHistory")
    fun getHistoricalBilling(
        @Path("patientId") patientId: String
    ): Single<HistoricalBillingResponse>

    // endregion HISTORICAL BILLING
    //region PATIENT ADMISSION
    /**
     * Creates a patient admission
     *
     * @param patientBody [PatientBody] Object describing all of the attributes of a patient
     */
    @POST("$API_VERSION/chgcap/patients")
    fun createPatient(
        @Body patientBody: PatientBody
    ): Single<CreatePatientResponse>


    /**
     * Edits a patient admission given from the input object
     *
     * @param patientId [String] Unique identifier for a patient
     * @param admissionId [String] Unique identifier for an admission
     * @param body [PatientBody] Object describing all of the attributes of a patient
     */
    @PUT("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}")
    fun editPatientAdmission(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Body body: PatientBody
    ): Single<CreatePatientResponse>


    /**
     * Removes a patient admission from the census
     *
     * @param patientId [String] Unique identifier for a patient
     * @param admissionId [String] Unique identifier for an admission
     * @param patientBody [PatientBody] Object describing all of the attributes of a patient
     */
    @PUT("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}")
    fun removePatientFromCensus(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Body patientBody: PatientBody
    ): Completable

    /**
     * Retrieves the data for a given patient/admission
     *
     * @param patientId [String] Unique identifier for a patient
     * @param facilityId [String] Unique identifier for a facility
     * @param providerGroupNameId [String] Unique identifier for a provider group
     * @param admissionId [String] Unique identifier for an admission
     * @return [List]<[PatientInfo]>
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}")
    fun getPatient(
        @Path("patientId") patientId: String,
        @Query("facilityId") facilityId: String,
        @Query("providerGroupNameId") providerGroupNameId: String,
        @Query("admissionId") admissionId: String
    ): Single<List<PatientInfo>>


    /**
     * Retrieves a list of patients that match the input param values
     *
     * @param facilityId [String] Unique identifier for a facility
     * @param groupNameId [String] Unique identifier for a provider group
     * @param patientMRN [String] Text string for med rec number
     * @param patientFirstName [String] First name for patient
     * @param patientLastName [String]  Last name for patient
     * @param dob [String] Date of birth
     * @param pageNumber [Int] Page number
     * @param lastAdmission [Boolean] True if requesting last admission only
     * @return [List]<[PatientInfo]>
     */
    @GET("$API_VERSION/chgcap/patients")
    fun findPatient(
        @Query("facilityId") facilityId: String,
        @Query("providerGroupNameId") groupNameId: String,
        @Query("patientMRN") patientMRN: String?,
        @Query("patientFirstName") patientFirstName: String?,
        @Query("patientLastName") patientLastName: String?,
        @Query("patientDOB") dob: String?,
        @Query("pageNumber") pageNumber: Int,
        @Query("lastAdmission") lastAdmission: Boolean?
    ): Single<List<PatientInfo>>


    /**
     * Restores a patient to the live database
     *
     * @param patientId [String] Patient identifier
     * @param admissionId [String] Admission identifier
     * @param body [PatientBody] Object describing all of the attributes of a patient
     */
    @PUT("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}")
    fun restorePatient(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String,
        @Body body: PatientBody
    ): Single<CreatePatientResponse>


    /**
     * Creates a new admission for an existing patient
     *
     * @param patientId [String] Unique identifier for a patient
     * @param body [PatientBody] Object describing all of the attributes of a patient
     */
    @POST("$API_VERSION/chgcap/patients/{patientId}/admissions")
    fun readmitPatient(
        @Path("patientId") patientId: String,
        @Body body: PatientBody
    ): Single<CreatePatientResponse>


    /**
     * Determines whether a patient can be removed from the census.
     *
     * @param patientId [String] Unique identifier for a patient
     * @param admissionId [String] Unique identifier for an admission
     * @return [CensusDeleteResponse]
     */
    @GET("$API_VERSION/chgcap/patients/{patientId}/admissions/{admissionId}/removeFromCensus")
    fun canRemovePatientFromCensus(
        @Path("patientId") patientId: String,
        @Path("admissionId") admissionId: String
    ): Single<CensusDeleteResponse>

    // endregion PATIENT ADMISSION
    //region BILLING ID INFO
    /**
     * Returns a listing of billing Ids that match the input [username].
     *
     * @param username [String] username
     * @return [List]<[BillingIdInfo]>
     */
    @GET("$API_VERSION/chgcap/billingidInfo/{username}")
    fun getBillingIdInfo(
        @Path("username") username: String
    ): Single<List<BillingIdInfo>>

    // endregion BILLING IDS
    //region FACILITY INFO
    /**
     * Returns a list of facilities based on the search argument/criteria
     *
     * @param employeeId [String]  Username for user login
     * @param providerId [String] Provider identifier
     * @param providerGroupNameId [String] Provider Group identifier
     */
    @GET("$API_VERSION/chgcap/facilityInfo")
    fun getFacilityInfo(
        @Query("employeeId") employeeId: String,
        @Query("providerId") providerId: String?,
        @Query("providerGroupNameId") providerGroupNameId: String?
    ): Single<List<FacilityInfo>>


    /**
     * Creates a new favorite facility for a given employee
     *
     * @param favoriteFacilityBody [FavoriteFacilityBody] Body describing (fav fac object)
     */
    @POST("$API_VERSION/chgcap/favoriteFacility")
    fun favoriteFacility(
        @Body favoriteFacilityBody: FavoriteFacilityBody
    ): Completable


    /**
     * Removes a favorite facility for a given employee
     *
     * @param facilityId [String] Facility identifer
     * @param employeeId [String] User Name
     */
    @DELETE("$API_VERSION/chgcap/favoriteFacility/{facilityId}/employee/{employeeId}")
    fun unFavoriteFacility(
        @Path("facilityId") facilityId: String,
        @Path("employeeId") employeeId: String
    ): Completable

    // endregion FACILITY INFO
    //region PROVIDER GROUPS
    /**
     * Returns a list of provider groups based on the search argument/criteria
     *
     * @param employeeId [String]  Username for user login
     * @param searchString [String] The phrase to be used for searching
     * @param pageNumber [Int] Page number
     */
    @GET("$API_VERSION/chgcap/providerGroups")
    fun getProviderGroups(
        @Query("employeeId") employeeId: String,
        @Query("searchString") searchString: String,
        @Query("pageNumber") pageNumber: Int
    ): Single<List<ProviderGroupResponse>>


    /**
     * Creates a favorite provider group for a given employee
     *
     * @param favoriteProviderGroupBody [FavoriteProviderGroupBody] Body describing (fav PG object)
     */
    @POST("$API_VERSION/chgcap/favoriteProviderGroups")
    fun favoriteProviderGroup(
        @Body favoriteProviderGroupBody: FavoriteProviderGroupBody
    ): Single<FavoriteProviderGroupResponse>


    /**
     * Deletes a favorite provider group for a given employee
     *
     * @param favoriteProviderGroupNameId [String] provider group unique id
     * @param employeeId [String] User Name
     */
    @DELETE("$API_VERSION/chgcap/favoriteProviderGroups/{providerGroupNameId}/employee/{employeeId}")
    fun removeFavoriteProviderGroup(
        @Path("providerGroupNameId") favoriteProviderGroupNameId: String,
        @Path("employeeId") employeeId: String
    ): Completable

    // endregion PROVIDER GROUPS
    //region DEPARTMENTS
    /**
     * Returns a list of departments based on the search argument/criteria
     *
     * @param facilityId [String]  Facility identifier
     * @param employeeId [String] User Name
     * @param pageNumber [Int] Page number
     * @param departmentStartsWith [String] The phrase to be used for searching (optional)
     *
     * @return [List]<[Department]>
     */
    @GET("$API_VERSION/chgcap/departments")
    fun getDepartments(
        @Query("facilityId") facilityId: String,
        @Query("employeeId") employeeId: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("departmentStartsWith") departmentStartsWith: String? = null
    ): Single<List<Department>>
    // endregion DEPARTMENTS
    //region REFERRING PHYSICIANS
    /**
     * Returns a list of referring physicians based on the search argument/criteria
     *
     * @param facilityId [String]  Facility identifier
     * @param pageNumber [Int] Page number
     * @param billingDestinationId [String] Billing destination identifier
     * @param nameStartsWith [String] The phrase to be used for searching (optional)
     * @return [List]<[ReferringPhysician]>
     */
    @GET("$API_VERSION/chgcap/referringPhysicians")
    fun getReferringPhysicians(
        @Query("facilityId") facilityId: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("billingDestinationId") billingDestinationId: String,
        @Query("nameStartsWith") nameStartsWith: String? = null
    ): Single<List<ReferringPhysician>>
    // endregion REFERRING PHYSICIANS
    //region SUPERVISING PHYSICIANS
    /**
     * Returns a list of supervising physicians based on the search argument/criteria
     *
     * @param providerGroupNameId [String]  Provider group identifier
     * @param pageNumber [Int] Page number
     * @param nameStartsWith [String] The phrase to be used for searching (optional)
     * @return [SupervisorPhysiciansResponse]
     */
    @GET("$API_VERSION/chgcap/supervisorPhysicians")
    fun getSupervisorPhysicians(
        @Query("providerGroupNameId") providerGroupNameId: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("nameStartsWith") nameStartsWith: String? = null
    ): Single<SupervisorPhysiciansResponse>
    // endregion SUPERVISING PHYSICIANS
    //region CENSUS
    /**
     * Returns a list of patients/admissions that exist i the census
     *
     * @return [CensusResponse] RxJava [Single]
     */
    @POST("$API_VERSION/chgcap/getCensus")
    fun getCensus(
        @Query("providerGroupNameId") providerGroupNameId: String,
        @Query("facilityId") facilityId: String,
        @Query("sortColumn") sortColumn: String,
        @Query("sortDirection") sortDirection: String,
        @Query("searchString") searchString: String?,
        @Query("currentDate") currentDate: String,
        @Query("displayEdcAndGa") displayEdcAndGaFlag: Boolean,
        @Body userSelections: UserSelectionsBody
    ): Single<CensusResponse>

}

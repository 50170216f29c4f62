/*
 * Implements the charge-capture API client on an Rx2 base client. Each method gets
 * ChargeCaptureService from getService, turns its own arguments and the user context into service
 * parameters or request bodies, and returns the resulting Single or Completable. The current
 * username from the DhCcSingleton param provider goes into most write bodies and into several
 * query calls. A few methods chain calls: removeFromCensus loads the patient before removing it,
 * toggleFavoriteFacility reloads the facility list after the toggle, and addCptCode adds add-on
 * codes recursively once the parent's bill entry id is known. Beyond what getService and the
 * singleton provide, no state is kept between calls.
 */
package com.ixlato.lib.chargecapture.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.DhCcSingleton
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
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.CensusDeleteResponse
import com.ixlato.lib.chargecapture.api.responses.CensusResponse
import com.ixlato.lib.chargecapture.api.responses.CptCode
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.api.responses.FavoriteProviderGroupResponse
import com.ixlato.lib.chargecapture.api.responses.HistoricalBillingResponse
import com.ixlato.lib.chargecapture.api.responses.PatientBillsResponse
import com.ixlato.lib.chargecapture.api.responses.PatientInfo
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
 * Passes DhApi2JsonType.MOSH to the base client. Each override calls
 * getService(ChargeCaptureService::class.java) itself, and this class declares no fields of its
 * own.
 */
class ChargeCaptureClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH), IChargeCaptureClient {

    /**
     * The service takes patient and admission before the billing id, so the arguments are
     * reordered from this method's billingId-first signature.
     */
    override fun getSummary(
        billingId: String,
        patientId: String,
        admissionId: String
    ): Single<BillHeader> =
        getService(ChargeCaptureService::class.java)
            .getBillHeader(patientId, admissionId, billingId)

    /**
     * Provider group and selected facility come from ccUserType. The required and optional choice
     * groups travel in a UserSelectionsBody together with the current username. censusFilter may
     * be null and is passed as is, not through emptyStringToNull.
     */
    override fun getCensus(
        ccUserType: CcUserType,
        sortColumn: String,
        sortDirection: String,
        censusFilter: String?,
        currentDate: String,
        includeAll: Boolean,
        requiredUserChoiceGroups: List<UserChoiceGroup>,
        optionalUserChoiceGroups: List<UserChoiceGroup>
    ): Single<CensusResponse> =
        getService(ChargeCaptureService::class.java)
            .getCensus(
                ccUserType.providerGroupNameId,
                ccUserType.selectedFacility.facilityId,
                sortColumn,
                sortDirection,
                censusFilter,
                currentDate,
                includeAll,
                UserSelectionsBody(
                    DhCcSingleton.getInstance().paramProvider.username,
                    requiredUserChoiceGroups,
                    optionalUserChoiceGroups
                )
            )

    /**
     * The current username is passed after the three ids.
     */
    override fun deletePatientBill(
        patientId: String,
        admissionId: String,
        billingId: String
    ): Completable =
        getService(ChargeCaptureService::class.java)
            .deleteBillHeader(patientId, admissionId, billingId, DhCcSingleton.getInstance().paramProvider.username)

    override fun createPatient(
        ccUserType: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient> {
        // Builds the body from the patient form with restore and readmit both false. The returned
        // CcPatient gets its date from the server's admissionInfo.patientFirstBillDate, converted
        // to epoch millis. Readmit, restore and edit instead use the form's
        // firstBillingDateMillis.
        return getService(ChargeCaptureService::class.java).createPatient(
            createPatientBody(ccUserType, viewModel, false, false)
        ).map { patientBillsResponse ->
            val dateMillis =
                CcDateTimeUtils.convertTimestampToEpochMillis(patientBillsResponse.admissionInfo.patientFirstBillDate)
            patientBillsResponse.toAddedPatient(dateMillis)
        }
    }

    override fun canRemovePatientFromCensus(
        patientId: String,
        admissionId: String
    ): Single<CensusDeleteResponse> {
        return getService(ChargeCaptureService::class.java).canRemovePatientFromCensus(
            patientId,
            admissionId
        )
    }

    /**
     * The map passes each emitted value through unchanged, so the result is exactly what the
     * service emits.
     */
    override fun getCptCodes(cptGroupId: String, billingId: String) =
        getService(ChargeCaptureService::class.java).getCptCodes(cptGroupId, billingId)
            .map { code -> code }

    override fun getDepartments(
        facilityId: String,
        employeeId: String,
        page: Int,
        searchText: String?
    ): Single<List<CcSelection>> {
        // A blank search text is sent as null through emptyStringToNull, so an empty search box
        // and no search produce the same request.
        return getService(ChargeCaptureService::class.java).getDepartments(
            facilityId,
            employeeId,
            page,
            emptyStringToNull(searchText)
        )
            .map { department -> department }
    }

    override fun getDiagnoses(
        type: DiagnosisType,
        ccUserType: CcUserType,
        departmentId: String,
        billingId: String
    ): Single<List<CcDiagnosis>> {
        // The diagnosis type contributes only its filterParam. Employee, facility and provider
        // group come from ccUserType, in the order the service takes them.
        return getService(ChargeCaptureService::class.java).getDiagnoses(
            type.filterParam,
            ccUserType.employeeId,
            ccUserType.selectedFacility.facilityId,
            departmentId,
            ccUserType.providerGroupNameId,
            billingId
        )
            .map { diagnosis -> diagnosis }
    }

    override fun getFacilityInfo(ccUserSetupType: CcUserSetupType): Single<List<FacilityInfo>> {
        // A missing employeeId is sent as an empty string.
        val employeeId = ccUserSetupType.employeeId ?: ""
        // An empty providerId becomes null, so it counts as absent in the check below.
        val providerId = ccUserSetupType.providerId?.takeUnless { it.isEmpty() }
        val providerGroupId = ccUserSetupType.providerGroupId
        // Only use providerGroupId if providerId is null
        val providerGroupIdParam = if (providerId == null && !providerGroupId.isNullOrEmpty()) {
            providerGroupId
        } else {
            null
        }
        // Examples: providerId "P7" with providerGroupId "G2" sends only P7. ProviderId "" (null
        // after the step above) with "G2" sends G2. With both absent, neither is sent.
        return getService(ChargeCaptureService::class.java)
            .getFacilityInfo(employeeId, providerId, providerGroupIdParam)
            .map { facility -> facility }
    }

    override fun getHistoricalBilling(patientId: String): Single<HistoricalBillingResponse> =
        getService(ChargeCaptureService::class.java).getHistoricalBilling(patientId)

    override fun getPatientBills(
        patientId: String,
        admissionId: String,
        censusId: String
    ): Single<PatientBillsResponse> {
        // Stamps the request with the current date as formatted by CcDateTimeUtils. The !! throws
        // a NullPointerException if the conversion returns null, before any request is made.
        val currentTime =
            CcDateTimeUtils.convertEpochMillisToTimestampAsDate(System.currentTimeMillis())!!
        return getService(ChargeCaptureService::class.java).getPatientBills(
            patientId,
            admissionId,
            censusId,
            currentTime
        )
    }

    /**
     * Issues the same getPatientBills request as the method above, also stamped with the current
     * date, so both return the same kind of response for the same ids.
     */
    override fun getNewSummary(
        patientId: String,
        admissionId: String,
        censusId: String
    ): Single<PatientBillsResponse> {
        val currentTime =
            CcDateTimeUtils.convertEpochMillisToTimestampAsDate(System.currentTimeMillis())!!
        return getService(ChargeCaptureService::class.java).getPatientBills(
            patientId,
            admissionId,
            censusId,
            currentTime
        )
    }

    override fun getPriorCpts(
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Single<List<CptCode>> {
        return getService(ChargeCaptureService::class.java).getPriorCpts(
            patientId,
            admissionId,
            billingId,
            employeeId
        )
    }

    /**
     * Delegates to getPatient, which keeps only the first element of the response list. The final
     * map passes that PatientInfo through as a CcProfile.
     */
    override fun getProfile(
        patientId: String,
        facilityId: String,
        admissionId: String,
        providerGroupNameId: String
    ): Single<CcProfile> = getPatient(patientId, facilityId, providerGroupNameId, admissionId)
        .map { profile -> profile }

    override fun getProviderGroups(
        employeeId: String,
        filter: String,
        page: Int
    ): Single<List<ProviderGroupResponse>> {
        return getService(ChargeCaptureService::class.java).getProviderGroups(
            employeeId,
            filter,
            page
        )
    }

    override fun getReferringPhysicians(
        facilityId: String,
        billingDestinationId: String,
        page: Int,
        searchText: String?
    ): Single<List<CcSelection>> {
        // The service takes page before billingDestinationId, the reverse of this method's
        // parameter order.
        return getService(ChargeCaptureService::class.java).getReferringPhysicians(
            facilityId,
            page,
            billingDestinationId,
            emptyStringToNull(searchText)
        )
            .map { physician -> physician }
    }

    override fun getSupervisingPhysicians(
        facility: FacilityInfo,
        page: Int,
        searchText: String?
    ): Single<List<CcSelection>> {
        // Supervising physicians and supervisor levels share one endpoint keyed by the facility's
        // provider group. This method keeps the physicians part of the response.
        return getService(ChargeCaptureService::class.java)
            .getSupervisorPhysicians(facility.providerGroupNameId, page, searchText)
            .map { response ->
                response.physicians
            }
    }

    override fun getSupervisorLevels(facility: FacilityInfo): Single<List<SupervisingLevel>> {
        // Requests page 0 with no search text and keeps only the levels part of the same response.
        return getService(ChargeCaptureService::class.java)
            .getSupervisorPhysicians(facility.providerGroupNameId, 0, null)
            .map { response ->
                response.levels
            }
    }

    /**
     * The favorite is sent as a body of employee id, diagnosis id and username.
     * unFavoriteDiagnosis below passes diagnosis id and employee id as plain arguments instead.
     */
    override fun favoriteDiagnosis(ccUserType: CcUserType, diagnosis: CcDiagnosis): Completable {
        return getService(ChargeCaptureService::class.java)
            .favoriteDiagnosis(
                FavoriteDiagnosisBody(
                    ccUserType.employeeId,
                    diagnosis.id,
                    DhCcSingleton.getInstance().paramProvider.username
                )
            )
    }

    override fun favoriteProviderGroup(
        employeeId: String,
        providerGroupNameId: String
    ): Single<FavoriteProviderGroupResponse> =
        getService(ChargeCaptureService::class.java).favoriteProviderGroup(
            FavoriteProviderGroupBody(
                employeeId,
                providerGroupNameId,
                DhCcSingleton.getInstance().paramProvider.username
            )
        )

    override fun getCptGroups(billingId: String): Single<List<CcCptGroup>> {
        return getService(ChargeCaptureService::class.java).getCptGroups(billingId)
            .map { group -> group }
    }

    override fun getUserPreferences(employeeId: String): Single<UserPreferencesResponse> =
        getService(ChargeCaptureService::class.java).getUserPreferences(employeeId)

    /**
     * Blank name and MRN fields become null through emptyStringToNull. The birth date is formatted
     * as a date string by CcDateTimeUtils, and includeAll is passed through even when null.
     */
    override fun findPatient(
        facilityId: String,
        providerGroupNameId: String,
        lastName: String?,
        firstName: String?,
        mrn: String?,
        dobMillis: Long?,
        page: Int,
        includeAll: Boolean?
    ): Single<List<CcMatchedPatient>> {
        return getService(ChargeCaptureService::class.java).findPatient(
            facilityId,
            providerGroupNameId,
            emptyStringToNull(lastName),
            emptyStringToNull(firstName),
            emptyStringToNull(mrn),
            CcDateTimeUtils.convertEpochMillisToTimestampAsDate(dobMillis),
            page,
            includeAll
        )
            .map { it }
    }

    /**
     * Census filters come back in the preferences response type, scoped to the employee and the
     * selected facility.
     */
    override fun getCensusFilters(ccUserType: CcUserType): Single<UserPreferencesResponse> =
        getService(ChargeCaptureService::class.java)
            .getCensusFilters(ccUserType.employeeId, ccUserType.selectedFacility.facilityId)

    /**
     * The body is built from the patient form with restore cleared. The last flag of
     * createPatientBody fills removePatientFromCensus, so it stays false here.
     */
    override fun readmitPatient(
        patientId: String,
        ccUser: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient> {
        // The returned patient takes its first billing date from the form, not from the response.
        return getService(ChargeCaptureService::class.java).readmitPatient(
            patientId,
            createPatientBody(ccUser, viewModel, false, false)
        )
            .map { patientAdmitResponse ->
                patientAdmitResponse.toAddedPatient(viewModel.firstBillingDateMillis)
            }
    }

    /**
     * The service takes providerGroupNameId first, the reverse of this method's parameters.
     */
    override fun removeFavoriteProviderGroup(
        employeeId: String,
        providerGroupNameId: String
    ): Completable =
        getService(ChargeCaptureService::class.java).removeFavoriteProviderGroup(
            providerGroupNameId,
            employeeId
        )

    /**
     * Runs in two steps. getPatient loads the stored patient for the census row, then
     * flatMapCompletable sends the removal using that patient's id and admission id. The body is
     * rebuilt from the loaded PatientInfo, not from a form, with the census id taken from the row
     * and true for the flag in the last AdmissionRequestInfo slot. If getPatient fails or returns
     * an empty list, the removal request is never sent.
     */
    override fun removeFromCensus(
        census: CensusPatientItem,
        ccUserType: CcUserType
    ): Completable =
        getPatient(
            census.patientId,
            ccUserType.selectedFacility.facilityId,
            census.providerGroupNameId,
            census.admissionId
        )
            .flatMapCompletable { patientInfo ->
                getService(ChargeCaptureService::class.java).removePatientFromCensus(
                    patientInfo.id,
                    patientInfo.admissionId,
                    createPatientBody(census.censusId, ccUserType, true, patientInfo)
                )
            }

    override fun restorePatient(
        patientId: String,
        admissionId: String,
        ccUserType: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient> {
        // Passes restore as true, so the body's restore field is true. The other form-based calls
        // leave that field null. The returned patient keeps the form's first billing date.
        return getService(ChargeCaptureService::class.java).restorePatient(
            patientId,
            admissionId,
            createPatientBody(ccUserType, viewModel, true, false)
        )
            .map { it.toAddedPatient(viewModel.firstBillingDateMillis) }
    }

    /**
     * Billing id info is looked up by the current username alone.
     */
    override fun getBillingIdInfo(): Single<List<BillingIdInfo>> =
        getService(ChargeCaptureService::class.java)
            .getBillingIdInfo(DhCcSingleton.getInstance().paramProvider.username)

    override fun setDiagnosesRanks(
        patientId: String,
        admissionId: String,
        billingId: String,
        cptBillCodeId: String,
        diagnosesToRank: List<CcDiagnosis>,
        employeeId: String
    ): Completable {
        // An empty list completes immediately and sends no request.
        if (diagnosesToRank.isEmpty()) {
            return Completable.complete()
        }
        val username = DhCcSingleton.getInstance().paramProvider.username
        // Builds one rank item per diagnosis, in the order of diagnosesToRank.
        val diagnosisRanks = diagnosesToRank.map { DiagnosisRanksBody.DiagnosisRankBodyItem(it) }
        return getService(ChargeCaptureService::class.java).setDiagnosisRank(
            patientId,
            admissionId,
            billingId,
            cptBillCodeId,
            DiagnosisRanksBody(employeeId, username, diagnosisRanks)
        )
    }

    /**
     * Sends employee id and username as plain arguments after the four ids, so the service
     * argument order differs from this method's. No rank list is built.
     */
    override fun copyDiagnosesRanks(
        patientId: String,
        employeeId: String,
        admissionId: String,
        billingId: String,
        cptBillCodeId: String
    ): Completable =
        getService(ChargeCaptureService::class.java).copyDiagnosisRank(
            patientId,
            admissionId,
            billingId,
            cptBillCodeId,
            employeeId,
            DhCcSingleton.getInstance().paramProvider.username
        )

    /**
     * Builds an AddDiagnosisBody with a null diagnosis id and true as its last flag. addDiagnoses
     * sends a real diagnosis id and false.
     */
    override fun copyDiagnosesFromLastBill(
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Completable =
        getService(ChargeCaptureService::class.java).copyDiagnosis(
            patientId,
            admissionId,
            billingId,
            AddDiagnosisBody(
                employeeId,
                null,
                DhCcSingleton.getInstance().paramProvider.username,
                true
            )
        )

    /**
     * favoriteFlag is read as the state to apply. True sends favoriteFacility with the billing
     * code from safeGetBilling; false sends unFavoriteFacility by facility and employee id. Both
     * branches require a non-null employeeId, and the !! throws otherwise.
     */
    override fun toggleFavoriteFacility(
        facilityToggled: FacilityInfo,
        ccUserSetupType: CcUserSetupType
    ): Single<List<FacilityInfo>> {
        val apiCall = if (facilityToggled.favoriteFlag) {
            getService(ChargeCaptureService::class.java)
                .favoriteFacility(
                    FavoriteFacilityBody(
                        ccUserSetupType.employeeId!!,
                        facilityToggled.facilityId,
                        ccUserSetupType.safeGetBilling().billingCode,
                        DhCcSingleton.getInstance().paramProvider.username
                    )
                )
        } else {
            getService(ChargeCaptureService::class.java).unFavoriteFacility(
                facilityToggled.facilityId,
                ccUserSetupType.employeeId!!
            )
        }
        // toSingleDefault turns the finished toggle into a Single so flatMap can reload the whole
        // facility list with getFacilityInfo. If the toggle fails, no reload happens and the error
        // reaches the caller.
        return apiCall.toSingleDefault(true).flatMap { getFacilityInfo(ccUserSetupType) }
    }

    /**
     * Uses the same form-based body as createPatient. The result keeps the form's first billing
     * date.
     */
    override fun editPatientAdmission(
        patientId: String,
        admissionId: String,
        ccUser: CcUserType,
        viewModel: CcPatientContract.ViewModel
    ): Single<CcPatient> =
        getService(ChargeCaptureService::class.java).editPatientAdmission(
            patientId,
            admissionId,
            createPatientBody(ccUser, viewModel, false, false)
        )
            .map { addAdmissionResponse ->
                addAdmissionResponse.toAddedPatient(viewModel.firstBillingDateMillis)
            }

    /**
     * Adds one code, then recursively adds its add-ons. For an add-on, the recursive call below
     * passes the owning code as parentCode and the bill entry id the server returned for it as
     * parentBillCptCodeId.
     */
    override fun addCptCode(
        cptCode: CcCptCode,
        ccUserType: CcUserType,
        patientId: String,
        admissionId: String,
        billingId: String,
        parentCode: CcCptCode?,
        parentBillCptCodeId: String?
    ): Single<CcCptCode> {

        // Anesthesia times are only sent when the code has anesthesia
        var anesStartTime: String? = null
        // Both times stay null unless the code has anesthesia and a time range. The let block
        // assigns them as a side effect while it computes totalTime.
        var anesEndTime: String? = null
        val totalTime =
            cptCode.anesthesiaTimeRange?.takeIf { cptCode.hasAnesthesia() }?.let { timeRange ->
                anesStartTime =
                    CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(timeRange.startMillis)
                anesEndTime =
                    CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(timeRange.endMillis)
                timeRange.total.toString()
            }
        // Example: an add-on with an empty cptGroupId under a parent in group "G1" is sent with
        // G1; with no parent it is sent with "". The parent link is parentBillCptCodeId only when
        // parentCode and that id are both non-null. Units default to 1. Time-based codes send
        // their own totalTime; the others send the anesthesia total or null. Resident,
        // telemedicine and supervisor fields come from the parent when there is one, so an add-on
        // matches the code it belongs to.
        val body = CptCodeBody(
            if (cptCode.cptGroupId.isNotEmpty()) cptCode.cptGroupId else parentCode?.cptGroupId
                ?: "",
            cptCode.code,
            parentCode?.takeIf { parentBillCptCodeId != null }?.let { parentBillCptCodeId },
            if (cptCode.hasUnits()) cptCode.units else 1,
            if (cptCode.hasTimeBased()) cptCode.totalTime else totalTime,
            anesStartTime,
            anesEndTime,
            (parentCode ?: cptCode).resident,
            (parentCode ?: cptCode).telemedicine,
            ccUserType.employeeId,
            (parentCode ?: cptCode).supervisorId,
            (parentCode ?: cptCode).supervisingLevelId,
            cptCode.modifier?.code,
            DhCcSingleton.getInstance().paramProvider.username
        )
        val addOns = cptCode.addOns
        // Add-ons are sent only after the parent's request succeeds, because each needs the
        // billCptCodeId from that response. If the parent fails, no add-on is added.
        return getService(ChargeCaptureService::class.java).addCptCode(
            patientId,
            admissionId,
            billingId,
            body
        )
            .flatMap { addCptResponse ->
                if (addOns.isEmpty()) {
                    // With no add-ons, the input code is returned as is; the response is used only
                    // for its id.
                    Single.just(cptCode)
                } else {
                    // Single.zip subscribes to every add-on request and succeeds only when all of
                    // them succeed. One failure fails the whole Single, and nothing here undoes
                    // requests that already finished. In RxJava 2, zipping an empty list signals
                    // an error rather than a value, so the empty case is handled above. An add-on
                    // with add-ons of its own recurses the same way.
                    Single.zip(
                        addOns.map { cptCodeId ->
                            addCptCode(
                                cptCodeId,
                                ccUserType,
                                patientId,
                                admissionId,
                                billingId,
                                cptCode,
                                addCptResponse.billCptCodeId
                            )
                        }
                    ) {
                        // Return the parent code once all add-ons are added
                        cptCode
                    }
                }
            }
    }

    /**
     * Saves the choice groups for the employee in the same UserSelectionsBody shape that getCensus
     * sends.
     */
    override fun setUserPreferences(
        ccUserType: CcUserType,
        requiredUserChoiceGroups: List<UserChoiceGroup>,
        optionalUserChoiceGroups: List<UserChoiceGroup>
    ): Single<UserPreferencesResponse> =
        getService(ChargeCaptureService::class.java).setUserPreferences(
            ccUserType.employeeId,
            UserSelectionsBody(
                DhCcSingleton.getInstance().paramProvider.username,
                requiredUserChoiceGroups,
                optionalUserChoiceGroups
            )
        )

    /**
     * The bill entry is addressed by cptCode.cptBillId; the code value itself is not sent.
     */
    override fun deleteCptCode(
        cptCode: CcCptCode,
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Completable =
        getService(ChargeCaptureService::class.java).deleteCptCode(
            patientId,
            admissionId,
            billingId,
            cptCode.cptBillId,
            DhCcSingleton.getInstance().paramProvider.username,
            employeeId
        )

    override fun addDiagnoses(
        diagnoses: List<CcDiagnosis>,
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Completable {
        // The provider is read once and shared by every body built below.
        val paramProvider = DhCcSingleton.getInstance().paramProvider
        // Builds one addDiagnosis request per diagnosis, each with its own id and false as the
        // body's last flag.
        val add = diagnoses.map { diagnosis ->
            getService(ChargeCaptureService::class.java).addDiagnosis(
                patientId,
                admissionId,
                billingId,
                AddDiagnosisBody(
                    employeeId,
                    diagnosis.id,
                    paramProvider.username,
                    false
                )
            )
        }
        // Completable.merge subscribes to all requests together and completes once every one has;
        // the first error ends it. An empty list returns a completed Completable directly.
        return if (add.isEmpty()) {
            Completable.complete()
        } else {
            Completable.merge(add)
        }
    }

    /**
     * Addresses the diagnosis by id and passes username and employee id last, as deleteCptCode
     * does.
     */
    override fun deleteDiagnosis(
        diagnosis: CcDiagnosis,
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Completable = getService(ChargeCaptureService::class.java).deleteDiagnosis(
        patientId,
        admissionId,
        billingId,
        diagnosis.id,
        DhCcSingleton.getInstance().paramProvider.username,
        employeeId
    )

    override fun deleteDiagnoses(
        diagnoses: List<CcDiagnosis>,
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Completable {
        // Reuses deleteDiagnosis for each item and merges the results. Completion and errors
        // therefore behave as in addDiagnoses, and an empty list completes without a request.
        return if (diagnoses.isEmpty()) {
            Completable.complete()
        } else {
            Completable.merge(
                diagnoses.map { ccDiagnosis ->
                    deleteDiagnosis(
                        ccDiagnosis,
                        patientId,
                        admissionId,
                        billingId,
                        employeeId
                    )
                }
            )
        }
    }

    override fun unFavoriteDiagnosis(ccUserType: CcUserType, diagnosis: CcDiagnosis): Completable =
        getService(ChargeCaptureService::class.java)
            .unFavoriteDiagnosis(diagnosis.id, ccUserType.employeeId)

    /**
     * An empty billingId takes the createBillHeader path; any other value edits that header. Both
     * branches send the same CreateEncounterBody, built from the user, the summary view model, and
     * the singleton's username, device type and app version. A missing billing department is sent
     * as an empty id. The result is the billingId from the response, so after a create the caller
     * receives the id the server assigned.
     */
    override fun sendSummary(
        ccUserType: CcUserType,
        patientId: String,
        admissionId: String,
        censusId: String,
        isFinalized: Boolean,
        billingId: String,
        billingMessage: String,
        viewModel: CcSummaryViewModel
    ): Single<String> = when {
        billingId.isEmpty() -> getService(ChargeCaptureService::class.java).createBillHeader(
            patientId,
            admissionId,
            CreateEncounterBody(
                ccUserType.providerGroupNameId,
                ccUserType.providerSpecialtyId,
                ccUserType.employeeId,
                ccUserType.selectedFacility.facilityId,
                viewModel.getBillingDepartment()?.id ?: "",
                viewModel.getDateOfServiceMillis(),
                viewModel.getLastBillingFlag(),
                viewModel.getNoBillingFlag(),
                billingMessage,
                isFinalized,
                DhCcSingleton.getInstance().paramProvider.username,
                DhCcSingleton.getInstance().paramProvider.deviceType,
                DhCcSingleton.getInstance().paramProvider.appVersion,
                censusId
            )
        )
        else -> getService(ChargeCaptureService::class.java).editBillHeader(
            patientId,
            admissionId,
            billingId,
            CreateEncounterBody(
                ccUserType.providerGroupNameId,
                ccUserType.providerSpecialtyId,
                ccUserType.employeeId,
                ccUserType.selectedFacility.facilityId,
                viewModel.getBillingDepartment()?.id ?: "",
                viewModel.getDateOfServiceMillis(),
                viewModel.getLastBillingFlag(),
                viewModel.getNoBillingFlag(),
                billingMessage,
                isFinalized,
                DhCcSingleton.getInstance().paramProvider.username,
                DhCcSingleton.getInstance().paramProvider.deviceType,
                DhCcSingleton.getInstance().paramProvider.appVersion,
                censusId
            )
        )
    }.map { response -> response.billingInfo.billingId }

    /**
     * searchWords goes to the service as a list. The page is passed as given, and no page size is
     * added here.
     */
    override fun searchCpt(
        billingId: String,
        searchWords: List<String>,
        page: Int
    ): Single<List<CptCode>> =
        getService(ChargeCaptureService::class.java).searchCpt(
            billingId,
            searchWords,
            page
        )

    /**
     * Uses the same scoping arguments as getDiagnoses, plus the search string and page.
     * searchString is passed as is, not through emptyStringToNull.
     */
    override fun searchDiagnoses(
        type: DiagnosisType,
        userType: CcUserType,
        departmentId: String,
        billingId: String,
        searchString: String,
        page: Int
    ): Single<List<CcDiagnosis>> = getService(ChargeCaptureService::class.java).searchDiagnoses(
        type.filterParam,
        userType.employeeId,
        userType.selectedFacility.facilityId,
        departmentId,
        userType.providerGroupNameId,
        billingId,
        searchString,
        page
    ).map { diagnosis -> diagnosis }

    /**
     * Builds the removal body from server-side PatientInfo. The facility comes from the user's
     * selected facility, provider group and dates from the patient, and specialty from the user.
     * The restore field is false here, while the form-based builder below sends true or null;
     * readmit fills the last slot.
     */
    private fun createPatientBody(
        censusId: String,
        ccUserType: CcUserType,
        readmit: Boolean,
        patientInfo: PatientInfo
    ) = PatientBody(
        DhCcSingleton.getInstance().paramProvider.username,
        PatientBody.PatientRequestInfo(
            ccUserType.selectedFacility.facilityId,
            patientInfo.mrn,
            patientInfo.lastName,
            patientInfo.firstName,
            patientInfo.dobMillis,
            patientInfo.comment
        ),
        PatientBody.AdmissionRequestInfo(
            patientInfo.providerGroupId,
            patientInfo.firstBillingDateMilli,
            ccUserType.providerSpecialtyId,
            patientInfo.referringPhysician?.id,
            patientInfo.roomNumber,
            patientInfo.patientEdcDateMillis,
            patientInfo.gestationalAgeUnformatted,
            patientInfo.isConsulting,
            false,
            censusId,
            readmit
        )
    )

    /**
     * Builds the body from the patient form. restore maps to true or null, never false, and
     * readmit fills the last AdmissionRequestInfo slot. The provider group comes from ccUserType,
     * not from the form.
     */
    private fun createPatientBody(
        ccUserType: CcUserType,
        viewModel: CcPatientContract.ViewModel,
        restore: Boolean,
        readmit: Boolean
    ): PatientBody {
        return PatientBody(
            DhCcSingleton.getInstance().paramProvider.username,
            PatientBody.PatientRequestInfo(
                ccUserType.selectedFacility.facilityId,
                viewModel.mrn,
                viewModel.lastName,
                viewModel.firstName,
                viewModel.dobMillis,
                viewModel.comment
            ),
            PatientBody.AdmissionRequestInfo(
                ccUserType.providerGroupNameId,
                viewModel.firstBillingDateMillis,
                ccUserType.providerSpecialtyId,
                viewModel.referringPhysician?.id,
                viewModel.roomNumber,
                viewModel.edcDateMillis,
                viewModel.gestationalAge,
                viewModel.isConsultationOnly,
                if (restore) true else null,
                viewModel.censusId,
                readmit
            )
        )
    }

    /**
     * The service returns a list and only element 0 is kept. An empty list makes the index fail
     * inside map, so the Single ends with an index exception instead of a value.
     */
    private fun getPatient(
        patientId: String,
        facilityId: String,
        providerGroupNameId: String,
        admissionId: String
    ): Single<PatientInfo> {
        return getService(ChargeCaptureService::class.java).getPatient(
            patientId,
            facilityId,
            providerGroupNameId,
            admissionId
        )
            .map { patientInfoResponse ->
                patientInfoResponse[0]
            }
    }

    companion object {

        /**
         * Examples: null and "" both give null; " " stays " " because only emptiness is checked;
         * "Smith" stays "Smith". JvmStatic lets Java callers reach it without going through
         * Companion.
         */
        @JvmStatic
        fun emptyStringToNull(value: String?) = if (value.isNullOrEmpty()) null else value

        const val CPT_SEARCH_PAGE_SIZE = 30
    }
}

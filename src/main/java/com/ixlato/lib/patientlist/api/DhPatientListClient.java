/*
 * Implements the patient list service by forwarding every call, with its arguments unchanged, to
 * the Retrofit proxy that the base client's getService returns for DhPatientListService. The HTTP
 * verb, path and parameter placement therefore all come from the annotations on that interface.
 * Each method returns the proxy's Observable or Single as is, so no request is made until a caller
 * subscribes. The two source-retained annotations group the string values used for sorting and
 * search type. getGson overrides the base client's hook for building the Gson instance, adding
 * custom deserializers for encounters, patients and worklists.
 */
package com.ixlato.lib.patientlist.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.patientlist.api.response.DhBulkCountinueResponse;
import com.ixlato.lib.patientlist.api.response.DhDepartmentResponse;
import com.ixlato.lib.patientlist.api.response.DhEmCodeResponse;
import com.ixlato.lib.patientlist.api.response.DhEncounterResponse;
import com.ixlato.lib.patientlist.api.response.DhEncounterRules;
import com.ixlato.lib.patientlist.api.response.DhGroupWorklistResponse;
import com.ixlato.lib.patientlist.api.response.DhLocationResponse;
import com.ixlato.lib.patientlist.api.response.DhPatientEditableFieldsResponse;
import com.ixlato.lib.patientlist.api.response.DhPatientResponse;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhPreviousPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhProcedureResponse;
import com.ixlato.lib.patientlist.api.response.DhTransferResponse;
import com.ixlato.lib.patientlist.api.response.DhWorklistResponse;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used to make requests to the patient list API.
 */
public class DhPatientListClient extends DhBaseApiClient2Rx2 implements DhPatientListService {

    /**
     * Holds sort strings as plain constants; getWorklist and getGroupWorklist pass their sort
     * argument through unchecked, so a string outside this set is still sent as the sort query
     * value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Sort {
        /** sort by last seen time */
        String SEEN = "last_seen";
        /** sort by room */
        String ROOM = "room";
        /** sort alphabetically */
        String ALPHABETICAL = "alphabetical";
        /** sort by physician */
        String PHYSICIAN = "physician";
    }

    /**
     * Search type strings as plain constants; getPatients sends its searchType argument unchanged
     * as the searchType query parameter, so nothing here restricts it to these values. PROCEDURES
     * maps to the singular "procedure".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
        /** Fuzzy search */
        String FUZZY = "fuzzy";
        /** Search by name */
        String NAME = "name";
        /** Search by physician */
        String PHYSICIAN = "physician";
        /** Search by location */
        String LOCATION = "location";
        /** Search by em-code */
        String EM_CODE = "em_code";
        /** Search by MRN */
        String MRN = "mrn";
        /** Search by Financial Number */
        String FINANCIAL_NUMBER = "financial_number";
        /** Search by procedure */
        String PROCEDURES = "procedure";
    }

    @Override
    public Observable<DhEncounterResponse> addEncounter(JsonObject body) {
        // Each delegating method asks the base class for the service proxy on every call and
        // returns its result directly; the JsonObject body is sent as given, so the caller builds
        // it, for example with DhPatientListJsonUtil.
        return getService(DhPatientListService.class).addEncounter(body);
    }

    @Override
    public Observable<DhPatientResponse> addPatient(JsonObject body) {
        return getService(DhPatientListService.class).addPatient(body);
    }

    @Override
    public Observable<DhBulkCountinueResponse> bulkContinueEncounters(JsonObject body) {
        return getService(DhPatientListService.class).bulkContinueEncounters(body);
    }

    @Override
    public Observable<DhTransferResponse> createPatientTransfer(JsonObject body) {
        return getService(DhPatientListService.class).createPatientTransfer(body);
    }

    @Override
    public Observable<DhPhysicianResponse> createPhysician(JsonObject body) {
        return getService(DhPatientListService.class).createPhysician(body);
    }

    @Override
    public Observable<DhTransferResponse> createWorklistTransfer(JsonObject body) {
        return getService(DhPatientListService.class).createWorklistTransfer(body);
    }

    @Override
    public Observable<DhDepartmentResponse> getDepartments() {
        return getService(DhPatientListService.class).getDepartments();
    }

    @Override
    public Observable<DhEmCodeResponse> getEmCodes() {
        return getService(DhPatientListService.class).getEmCodes();
    }

    @Override
    public Observable<DhEncounterRules> getEncounterRules() {
        return getService(DhPatientListService.class).getEncounterRules();
    }

    @Override
    public Observable<DhEncounterResponse> getEncounters() {
        return getService(DhPatientListService.class).getEncounters();
    }

    @Override
    public Observable<DhGroupWorklistResponse> getGroupWorklist(String sort,
            String locationId) {
        // A null sort or locationId is left out of the URL, since Retrofit skips null @Query
        // values.
        return getService(DhPatientListService.class).getGroupWorklist(sort, locationId);
    }

    @Override
    public Observable<DhLocationResponse> getLocations() {
        return getService(DhPatientListService.class).getLocations();
    }

    @Override
    public Observable<DhPhysicianResponse> getMe() {
        return getService(DhPatientListService.class).getMe();
    }

    @Override
    public Observable<DhPatientResponse> getMissedPatients() {
        return getService(DhPatientListService.class).getMissedPatients();
    }

    @Override
    public Observable<DhPatientResponse> getPatient(String patientId) {
        return getService(DhPatientListService.class).getPatient(patientId);
    }

    @Override
    public Single<DhPatientEditableFieldsResponse> getPatientEditableFields() {
        // Returns a Single, unlike most calls here, so a subscriber gets exactly one success or
        // one error instead of onNext followed by onComplete.
        return getService(DhPatientListService.class).getPatientEditableFields();
    }

    @Override
    public Observable<DhEncounterResponse> getPatientEncounters(
            String patientId,
            int page,
            int pageSize) {
        // page and pageSize are primitive ints, so they always appear in the query, even when 0.
        return getService(DhPatientListService.class).getPatientEncounters(patientId, page, pageSize);
    }

    @Override
    public Observable<DhProcedureResponse> getPatientProcedures() {
        return getService(DhPatientListService.class).getPatientProcedures();
    }

    @Override
    public Observable<DhPatientResponse> getPatientWorklists() {
        return getService(DhPatientListService.class).getPatientWorklists();
    }

    @Override
    public Observable<DhPatientResponse> getPatients(
            int page,
            int pageSize,
            String searchType,
            String query,
            String isMissed,
            String physicianId,
            String locationId) {
        // Only page and pageSize are always sent; each String filter left null is dropped from the
        // URL, so passing null for all five requests an unfiltered page. isMissed is a String, so
        // the caller chooses its text form.
        return getService(DhPatientListService.class)
                .getPatients(page, pageSize, searchType, query, isMissed, physicianId, locationId);
    }

    @Override
    public Observable<DhPhysicianResponse> getPhysicians() {
        return getService(DhPatientListService.class).getPhysicians();
    }

    @Override
    public Observable<DhPreviousPhysicianResponse> getPreviousPhysicians(String patientId) {
        return getService(DhPatientListService.class).getPreviousPhysicians(patientId);
    }

    @Override
    public Observable<DhTransferResponse> getTransfers() {
        return getService(DhPatientListService.class).getTransfers();
    }

    @Override
    public Observable<DhWorklistResponse> getWorklist(String sort,
            String locationId) {
        return getService(DhPatientListService.class).getWorklist(sort, locationId);
    }

    @Override
    public Observable<DhBaseApi2Response> revertTransfer(String transferId, String body) {
        return getService(DhPatientListService.class).revertTransfer(transferId, body);
    }

    @Override
    public Single<DhPatientResponse> searchPatientByBarcode(JsonObject body) {
        // Also a Single; the barcode body built by jsonFromBarcode has the location_id and data
        // keys.
        return getService(DhPatientListService.class).searchPatientByBarcode(body);
    }

    @Override
    public Observable<DhPhysicianResponse> searchPhysicians(String search,
            String query) {
        // search and query become separate query parameters on the same physicians path as
        // getPhysicians; with both null the request is identical to getPhysicians.
        return getService(DhPatientListService.class).searchPhysicians(search, query);
    }

    @Override
    public Observable<DhEncounterResponse> updateEncounter(
            String encounterId,
            JsonObject body) {
        return getService(DhPatientListService.class).updateEncounter(encounterId, body);
    }

    @Override
    public Observable<DhBaseApi2Response> updateFacesheet(String encounterId,
            MultipartBody.Part file) {
        // updateFacesheet and uploadFacesheet send the same kind of multipart part to different
        // paths, encounters/facesheet/{id} and encounters/facesheet/upload/{id}; partFromFacesheet
        // builds such a part.
        return getService(DhPatientListService.class).updateFacesheet(encounterId, file);
    }

    @Override
    public Observable<DhPatientResponse> updatePatient(
            String patientId,
            JsonObject body) {
        return getService(DhPatientListService.class).updatePatient(patientId, body);
    }

    @Override
    public Observable<DhBaseApi2Response> uploadFacesheet(String encounterId,
            MultipartBody.Part file) {
        return getService(DhPatientListService.class).uploadFacesheet(encounterId, file);
    }

    @Override
    protected Gson getGson() {
        // Builds a new Gson on every call from an empty builder, so only the settings below apply
        // to it.
        GsonBuilder builder = new GsonBuilder();

        // Registered deserializers replace reflection for these three types wherever they appear
        // in a response, including when nested inside other response objects.
        builder.registerTypeAdapter(DhEncounter.class, new DhEncounter.GsonJsonDeserializer());
        builder.registerTypeAdapter(DhPatient.class, new DhPatient.GsonJsonDeserializer());
        builder.registerTypeAdapter(DhWorklist.class, new DhWorklist.GsonJsonDeserializer());

        // Fields of other model classes are bound only if annotated with @Expose; an unannotated
        // field is skipped and keeps its default after parsing. JsonObject request bodies are
        // unaffected, because Gson writes JsonElement trees directly.
        builder.excludeFieldsWithoutExposeAnnotation();

        return builder.create();
    }
}

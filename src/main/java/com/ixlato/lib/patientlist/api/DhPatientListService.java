package com.ixlato.lib.patientlist.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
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
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit definition of the patient list API.
 */
public interface DhPatientListService {

    /** Add an encounter to a patient. */
    @POST("encounters")
    Observable<DhEncounterResponse> addEncounter(@Body JsonObject body);

    /** Add a patient. */
    @POST("patients")
    Observable<DhPatientResponse> addPatient(@Body JsonObject body);

    /** Continues encounters for the worklist patients in bulk. */
    @POST("encounters/bulk_continuing")
    Observable<DhBulkCountinueResponse> bulkContinueEncounters(@Body JsonObject body);

    /**
     * Create a transfer for a patient, in which the patient is transferred to the physician
     * selected
     */
    @POST("transfers/patient")
    Observable<DhTransferResponse> createPatientTransfer(@Body JsonObject body);

    /** Create a physician. */
    @POST("physicians")
    Observable<DhPhysicianResponse> createPhysician(@Body JsonObject body);

    /**
     * Create a transfer for a worklist, in which the first physician's patients are transferred
     * to the second physician
     */
    @POST("transfers/worklist")
    Observable<DhTransferResponse> createWorklistTransfer(@Body JsonObject body);

    /** Returns the departments */
    @GET("departments")
    Observable<DhDepartmentResponse> getDepartments();

    /** Returns the em codes */
    @GET("encounters/codes")
    Observable<DhEmCodeResponse> getEmCodes();

    /** Returns the encounter rules */
    @GET("encounters/rules")
    Observable<DhEncounterRules> getEncounterRules();

    /** Returns a list of Encounter objects. */
    @GET("encounters")
    Observable<DhEncounterResponse> getEncounters();

    /** Returns the group worklist, sorted by the specified sort */
    @GET("worklists/group")
    Observable<DhGroupWorklistResponse> getGroupWorklist(@Query("sort") String sort,
            @Query("location_id") String locationId);

    /** Returns the hospital locations for the current user */
    @GET("locations")
    Observable<DhLocationResponse> getLocations();

    /**
     * This is resolved relative to the client's base URL, like every path here. It returns the
     * same DhPhysicianResponse type as the physicians list, so callers read a single physician
     * from the list-shaped response.
     */
    @GET("physicians/me")
    Observable<DhPhysicianResponse> getMe();

    /** Returns the missed patients */
    @GET("worklists/missed")
    Observable<DhPatientResponse> getMissedPatients();

    /** Returns a Patient object. */
    @GET("patients/{id}")
    Observable<DhPatientResponse> getPatient(@Path("id") String patientId);

    /** Returns the patient fields that are editable from the app */
    @GET("patients/editable-fields")
    Single<DhPatientEditableFieldsResponse> getPatientEditableFields();

    /** Returns a page of Encounter objects of a patient */
    @GET("patients/{id}/encounters")
    Observable<DhEncounterResponse> getPatientEncounters(
            @Path("id") String patientId,
            @Query("page") int page,
            @Query("page_size") int pageSize);

    /** Returns a list of procedures */
    @GET("patients/procedures")
    Observable<DhProcedureResponse> getPatientProcedures();

    /** Returns the patients of all worklists */
    @GET("worklists/all")
    Observable<DhPatientResponse> getPatientWorklists();

    /**
     * Get a page of patients, optionally filtered by a search type and query, missed state,
     * physician and location.
     */
    @GET("patients")
    Observable<DhPatientResponse> getPatients(
            @Query("page") int page,
            @Query("page_size") int pageSize,
            @Query("searchType") String searchType,
            @Query("query") String query,
            @Query("is_missed") String isMissed,
            @Query("physician_id") String physicianId,
            @Query("location_id") String locationId);

    /** Returns the physicians */
    @GET("physicians")
    Observable<DhPhysicianResponse> getPhysicians();

    /**
     * The patient id fills the {id} segment. The response is parsed as DhPreviousPhysicianResponse
     * rather than DhPhysicianResponse, so its shape differs from the other physician endpoints.
     */
    @GET("patients/{id}/physicians")
    Observable<DhPreviousPhysicianResponse> getPreviousPhysicians(@Path("id")String patientId);

    /** Returns the transfers */
    @GET("transfers")
    Observable<DhTransferResponse> getTransfers();

    /** Returns a Worklist object, sorted by the specified sort. */
    @GET("worklists")
    Observable<DhWorklistResponse> getWorklist(@Query("sort") String sort,
            @Query("location_id") String locationId);

    /** Reverts a transfer. */
    @POST("transfers/{id}/revert")
    Observable<DhBaseApi2Response> revertTransfer(@Path("id") String transferId, @Body String body);

    /** Search for a patient based on scanned barcode data. */
    @POST("patients/qrCode")
    Single<DhPatientResponse> searchPatientByBarcode(@Body JsonObject body);

    /** Search for physicians, filtered by the provided search query. */
    @GET("physicians")
    Observable<DhPhysicianResponse> searchPhysicians(@Query("search") String search,
            @Query("query") String query);

    /** Updates an existing encounter */
    @PUT("encounters/{id}")
    Observable<DhEncounterResponse> updateEncounter(@Path("id") String encounterId, @Body JsonObject body);

    /** Updates an existing patient */
    @PUT("patients/{id}")
    Observable<DhPatientResponse> updatePatient(
            @Path("id") String patientId,
            @Body JsonObject body);

    /** Updates an existing facesheet */
    @POST("encounters/facesheet/{id}")
    @Multipart
    Observable<DhBaseApi2Response> updateFacesheet(@Path("id") String encounterId, @Part MultipartBody.Part file);

    /** Upload facesheet to an existing encounter */
    @POST("encounters/facesheet/upload/{id}")
    @Multipart
    Observable<DhBaseApi2Response> uploadFacesheet(@Path("id") String encounterId, @Part MultipartBody.Part file);
}

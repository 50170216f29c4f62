/*
 * Declares the patient profile endpoints: a GET of profiles, with or without an explicit
 * Authorization header, and a PUT of one profile by id whose raw body is passed through.
 */
package com.ixlato.lib.profile.api.patient

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.PUT

interface ProfilePatientProfileApiService {

    @GET("profiles")
    fun getPatientProfiles(): Single<PatientProfilesResponse>

    @GET("profiles")
    fun getPatientProfiles(
            @Header("Authorization")
            authToken: String
    ): Single<PatientProfilesResponse>


    @PUT("profiles/{id}")
    fun updatePatientProfile(@Path("id") profileId: String, @Body body: RequestBody): Single<PatientProfilesResponse>
}

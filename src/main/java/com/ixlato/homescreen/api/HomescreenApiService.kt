/*
 * Retrofit declarations for the homescreen endpoints: patient screens come from
 * modules/homescreen/{id} and professional screens from settings. Each has an overload that sets
 * the Authorization header explicitly, and the patient overload also sends Profile-Id.
 */
package com.ixlato.homescreen.api

import com.ixlato.homescreen.models.HsScreen
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface HomescreenApiService {

    /**
     * The module id fills the {id} path segment.
     */
    @GET("modules/homescreen/{id}")
    fun getPatientHomescreen(@Path("id") moduleId: String): Single<PatientHomescreenResponse>

    @GET("settings")
    fun getProfessionalHomescreen(): Single<HsScreen>

    @GET("settings")
    fun getProfessionalHomescreen(@Header("Authorization") authToken: String): Single<HsScreen>?

    @GET("modules/homescreen/{id}")
    fun getPatientHomescreen(@Header("Authorization") authToken: String,
                             @Header("Profile-Id") profileId: String,
                             @Path("id") moduleId : String): Single<PatientHomescreenResponse>
}

package com.ixlato.lib.profile.api.patient

import e.a.x

import i.b0

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.q.o

interface ProfilePatientProfileApiService {

    @GET("profiles")
    fun getPatientProfiles(): x<PatientProfilesResponse>

    /**
     * Same path as above; only adds the Authorization header value.
     */
    @GET("profiles")
    fun getPatientProfiles(
            @Header("Authorization")
            authToken: String
    ): x<PatientProfilesResponse>


    /**
     * profileId fills the path segment; the reply reuses the profiles list shape.
     */
    @o("profiles/{id}")
    fun updatePatientProfile(@Path("id") profileId: String, @Body body: b0): x<PatientProfilesResponse>
}

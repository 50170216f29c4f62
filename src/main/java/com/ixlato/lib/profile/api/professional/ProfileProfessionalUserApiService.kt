package com.ixlato.lib.profile.api.professional

import e.a.x

import i.b0

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.q.o

/**
 * The user/professional API service.
 */
interface ProfileProfessionalUserApiService {

    /**
     * Both getUser overloads use the same path; the second only adds Authorization.
     */
    @GET("users")
    fun getUser(): x<ProfessionalUserResponse>

    @GET("users")
    fun getUser(
            @Header("Authorization") authToken: String
    ): x<ProfessionalUserResponse>

    /**
     * The reply is parsed with the same user wrapper.
     */
    @o("users")
    fun updateUser(@Body body: b0): x<ProfessionalUserResponse>

}

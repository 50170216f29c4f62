/*
 * Declares the users endpoints: a GET with the default or an explicit Authorization header, and a
 * PUT with a raw request body.
 */
package com.ixlato.lib.profile.api.professional

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT

/**
 * The user/professional API service.
 */
interface ProfileProfessionalUserApiService {

    @GET("users")
    fun getUser(): Single<ProfessionalUserResponse>

    @GET("users")
    fun getUser(
            @Header("Authorization") authToken: String
    ): Single<ProfessionalUserResponse>

    /**
     * The PUT reply is parsed into the same response type as the GET.
     */
    @PUT("users")
    fun updateUser(@Body body: RequestBody): Single<ProfessionalUserResponse>

}

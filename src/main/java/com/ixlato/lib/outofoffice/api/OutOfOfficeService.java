package com.ixlato.lib.outofoffice.api;

import com.google.gson.JsonObject;

import e.a.o;

import retrofit2.http.Body;
import retrofit2.http.GET;

/**
 * Out of office retrofit service definition
 */
public interface OutOfOfficeService {

    /**
     * Both calls use the same "users" path, one reading and one writing.
     */
    @GET("users")
    o<OutOfOfficeResponse> getStatus();

    @retrofit2.q.o("users")
    o<OutOfOfficeResponse> putStatus(@Body JsonObject outOfOfficeParams);
}

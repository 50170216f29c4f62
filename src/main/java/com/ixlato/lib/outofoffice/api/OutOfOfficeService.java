/*
 * Declares two calls on the "users" path: a GET that reads the out-of-office status and a PUT that
 * sends a JSON body.
 */
package com.ixlato.lib.outofoffice.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * Out of office retrofit service definition
 */
public interface OutOfOfficeService {

    @GET("users")
    Observable<OutOfOfficeResponse> getStatus();

    @PUT("users")
    Observable<OutOfOfficeResponse> putStatus(@Body JsonObject outOfOfficeParams);
}

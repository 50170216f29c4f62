/*
 * Retrofit service whose @Url parameter gives the request URL on each call, and whose POST and PUT
 * send the json string as the request body.
 */
package com.ixlato.lib.api2.rx.legacy;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface DhApi2LegacyServiceRx2 {
    @GET Observable<String> getResponse(@Url String url);

    @POST Observable<String> postResponse(@Url String url, @Body String json);

    @PUT Observable<String> putResponse(@Url String url, @Body String json);
}

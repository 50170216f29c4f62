/*
 * Retrofit declaration of the devices endpoint, which sends the JSON body as a PUT request and
 * emits the server reply through an Observable.
 */
package com.ixlato.lib.gcm.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface DhDevicesService {

  @PUT("devices") Observable<DhSuccessApi2Response> sendPushToken(@Body JsonObject body);
}

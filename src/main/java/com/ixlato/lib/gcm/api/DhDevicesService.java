package com.ixlato.lib.gcm.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.google.gson.JsonObject;

import retrofit2.q.a_2;
import retrofit2.q.o;

/**
 * The request body is the JSON object built in DhDevicesApiClient.sendPushToken.
 */
public interface DhDevicesService {

  @o("devices") e.a.o<DhSuccessApi2Response> sendPushToken(@a_2 JsonObject body);
}

/*
 * Extends the base copy for success responses by also reading a top-level "success" boolean when
 * it is present. If it is absent the field stays null, which isSuccess reports as true.
 */
package com.ixlato.lib.api2.gson;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.google.gson.JsonObject;

public abstract class DhBaseApi2SuccessDeserializer<T extends DhSuccessApi2Response> extends DhBaseApi2Deserializer<T> {
    protected void addBaseValuesToResponse(DhSuccessApi2Response response, JsonObject json) {
        super.addBaseValuesToResponse(response, json);

        if (json.has(DhSuccessApi2Response.Keys.SUCCESS)) {
            response.setSuccess(json.get(DhSuccessApi2Response.Keys.SUCCESS).getAsBoolean());
        }
    }
}

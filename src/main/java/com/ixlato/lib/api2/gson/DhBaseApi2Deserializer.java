/*
 * Base for Gson deserializers of response models. Subclasses call addBaseValuesToResponse to copy
 * the top-level "message" string from the JSON object; when the key is absent, the model's message
 * is left unchanged.
 */
package com.ixlato.lib.api2.gson;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

public abstract class DhBaseApi2Deserializer<T extends DhBaseApi2Response> implements JsonDeserializer<T> {
    protected void addBaseValuesToResponse(DhBaseApi2Response response, JsonObject json) {
        if (json.has(DhBaseApi2Response.BaseApiKeys.MESSAGE)) {
            response.setMessage(json.get(DhBaseApi2Response.BaseApiKeys.MESSAGE).getAsString());
        }
    }
}

/*
 * Gson target for a single-category response. getCategory hands back the parsed DhCategory3TopImpl
 * under its interface type, or null when the key is missing.
 */
package com.ixlato.lib.content3.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.content3.models.DhCategory3Top;

/**
 * The envelope {"category": {...}} of one DhCategory3Top.
 */
public class DhCategory3Response extends DhBaseApi2Response {
    @Expose @SerializedName("category") private DhCategory3TopImpl category;

    public DhCategory3Top getCategory() {
        return category;
    }
}

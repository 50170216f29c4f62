/*
 * Wraps an API response that carries one status string under the "status" key, read back through
 * getStatus.
 */
package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnCallStatusResponse extends DhBaseApi2Response {

    @Expose @SerializedName("status")
    private String status;

    public String getStatus() { return status; }

}

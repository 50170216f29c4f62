package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

/**
 * Carries a single status string, which is null when it was never set.
 */
public class OnCallStatusResponse extends DhBaseApi2Response {

    @a_2 @c_2("status")
    private String status;

    public String getStatus() { return status; }

}

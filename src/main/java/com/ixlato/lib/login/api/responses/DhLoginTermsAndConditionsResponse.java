/*
 * Wraps the terms-and-conditions reply, exposing the text that Gson reads from the terms key as
 * one string, or null when the key is missing.
 */
package com.ixlato.lib.login.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhLoginTermsAndConditionsResponse extends DhBaseApi2Response {

    public interface Keys {
        String TERMS = "terms";
    }

    @Expose
    @SerializedName( Keys.TERMS )
    private String termAndConditions;

    public String getTermAndConditions(){
        return termAndConditions;
    }

}

/*
 * Gson maps the response's "primary" and "secondary" JSON objects onto two physician fields,
 * exposed read-only through getters; a key absent from the JSON leaves its field null.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhCurrentPhysiciansResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("primary")
    private DhPhysician primary;

    @Expose
    @SerializedName("secondary")
    private DhPhysician secondary;

    public DhPhysician getPrimary() {
        return primary;
    }

    public DhPhysician getSecondary() {
        return secondary;
    }
}

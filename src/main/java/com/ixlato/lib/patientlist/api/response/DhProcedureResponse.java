/*
 * Reads the procedure list from the JSON key held in Keys.PROCEDURES, so the annotation and any
 * other code naming that key share one constant; a missing key leaves the list null.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhProcedureResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName(Keys.PROCEDURES)
    private List<DhProcedure> procedures;

    public List<DhProcedure> getProcedures() {
        return procedures;
    }

    public interface Keys {
        String PROCEDURES = "procedures";
    }
}

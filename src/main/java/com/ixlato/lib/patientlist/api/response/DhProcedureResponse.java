package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

import java.util.List;

public class DhProcedureResponse extends DhBaseApi2Response {

    @a_2
    @c_2(Keys.PROCEDURES)
    private List<DhProcedure> procedures;

    public List<DhProcedure> getProcedures() {
        return procedures;
    }

    /**
     * The field mapping above reads this constant, so renaming its value changes which field is
     * filled.
     */
    public interface Keys {
        String PROCEDURES = "procedures";
    }
}

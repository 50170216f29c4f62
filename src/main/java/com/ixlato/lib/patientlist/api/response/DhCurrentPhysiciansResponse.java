package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

/**
 * Holds the primary and secondary physician for one lookup. Both getters return the fields as
 * stored, with no defaulting.
 */
public class DhCurrentPhysiciansResponse extends DhBaseApi2Response {

    @a_2
    @c_2("primary")
    private DhPhysician primary;

    @a_2
    @c_2("secondary")
    private DhPhysician secondary;

    public DhPhysician getPrimary() {
        return primary;
    }

    public DhPhysician getSecondary() {
        return secondary;
    }
}

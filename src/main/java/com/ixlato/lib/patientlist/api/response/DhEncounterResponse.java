/*
 * Holds a single encounter and a list of encounters, read by Gson from the "encounter" and
 * "encounters" keys; whichever key the response lacks leaves its field null, so callers check the
 * getter they use.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhEncounter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhEncounterResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("encounter")
    private DhEncounter encounter;

    @Expose
    @SerializedName("encounters")
    private List<DhEncounter> encounters;

    public DhEncounter getEncounter() {
        return encounter;
    }

    public List<DhEncounter> getEncounters() {
        return encounters;
    }
}

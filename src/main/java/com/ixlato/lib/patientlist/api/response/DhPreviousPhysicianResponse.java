/*
 * Nests the current primary and secondary physicians under the "current" key, parsed with the same
 * class as a current-physicians response, alongside the list of past physicians under "past";
 * either is null when its key is absent.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhPreviousPhysicianResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("current")
    private DhCurrentPhysiciansResponse currentPhysician;

    @Expose
    @SerializedName("past")
    private List<DhPhysician> previousPhysicians;

    public DhCurrentPhysiciansResponse getCurrentPhysician() {
        return currentPhysician;
    }

    public List<DhPhysician> getPreviousPhysicians() {
        return previousPhysicians;
    }

}

/*
 * Combines a nested today-and-completed worklist object under "worklist", the boolean read from
 * "has_completed", and a list of missed worklists under "missed".
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhWorklistResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("worklist")
    private DhTodayTomWorklistResponse worklist;

    @Expose
    @SerializedName("has_completed")
    private boolean hasCompleted;

    @Expose
    @SerializedName("missed")
    private List<DhWorklist> missedWorklist;

    public List<DhWorklist> getMissedWorklist() {
        // As in the nested response, a list that DhUtils.isEmpty reports empty is replaced by a
        // new ArrayList kept in the field, so callers can add to it and see their additions on the
        // next call.
        if (DhUtils.isEmpty(missedWorklist)) {
            missedWorklist = new ArrayList<>();
        }
        return missedWorklist;
    }

    public DhTodayTomWorklistResponse getWorklist() {
        return worklist;
    }

    public boolean hasCompleted() {
        return hasCompleted;
    }

}

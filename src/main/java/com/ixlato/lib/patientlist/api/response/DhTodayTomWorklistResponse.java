/*
 * Holds today's and completed worklists from the response. Each getter replaces a list that
 * DhUtils.isEmpty reports empty with a new ArrayList stored in the field, so later calls return
 * that same list and additions made through it persist.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.model.DhWorklist;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhTodayTomWorklistResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("today")
    private List<DhWorklist> today;

    @Expose
    @SerializedName("completed")
    private List<DhWorklist> completedWorklist;

    public List<DhWorklist> getCompletedWorklist() {
        if (DhUtils.isEmpty(completedWorklist)) {
            completedWorklist = new ArrayList<>();
        }
        return completedWorklist;
    }

    public List<DhWorklist> getToday() {
        if (DhUtils.isEmpty(today)) {
            today = new ArrayList<>();
        }
        return today;
    }
}

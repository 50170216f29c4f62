/*
 * Gson fills the department list from the response's "departments" array, and the getter hands
 * back that same field, which is null when the key is absent.
 */
package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhDepartmentResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("departments")
    private List<DhDepartment> departmentList;

    public List<DhDepartment> getDepartmentList() {
        return departmentList;
    }
}

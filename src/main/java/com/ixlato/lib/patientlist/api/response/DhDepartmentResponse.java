package com.ixlato.lib.patientlist.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.patientlist.model.DhDepartment;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

import java.util.List;

/**
 * Wraps the department list as stored. The getter does not replace an absent list with an empty
 * one.
 */
public class DhDepartmentResponse extends DhBaseApi2Response {

    @a_2
    @c_2("departments")
    private List<DhDepartment> departmentList;

    public List<DhDepartment> getDepartmentList() {
        return departmentList;
    }
}

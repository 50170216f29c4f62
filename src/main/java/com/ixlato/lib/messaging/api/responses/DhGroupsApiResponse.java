package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * User groups or on-call groups with their members: {"groups": [...]}.
 */
public class DhGroupsApiResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("groups")
    private List<DhGroup> groups;

    public List<IDhGroup> getGroups() {
        return groups == null ? new ArrayList<IDhGroup>() : new ArrayList<IDhGroup>(groups);
    }
}

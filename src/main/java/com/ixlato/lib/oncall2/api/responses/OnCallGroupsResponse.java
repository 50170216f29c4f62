/*
 * Wraps an API response whose "groups" array Gson maps into a list of on-call groups, returned
 * unchanged by getGroups, or null when absent.
 */
package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnCallGroupsResponse extends DhBaseApi2Response {

    @Expose @SerializedName("groups")
    private List<OnCallGroup> groups;

    public List<OnCallGroup> getGroups() { return groups; }

}

package com.ixlato.lib.oncall2.api;

import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupUsersResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupsResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallStatusResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * Each method looks up the service through getService on every call and returns its observable
 * unchanged.
 */
public class DhOnCallv2Client extends DhBaseApiClient2Rx2 {


    /**
     * Retrieves the on-call status of the current user.
     */
    public Observable<OnCallStatusResponse> getStatus() {
        return getService(DhOnCallv2ApiService.class).getMyStatus();
    }

    /**
     * Retrieve the current user's groups.
     */
    public Observable<OnCallGroupsResponse> getMyGroups() {
        return getService(DhOnCallv2ApiService.class).getMyGroups();


    }

    /**
     * Retrieve all the available groups.
     */
    public Observable<OnCallGroupsResponse> getGroups() {
        return getService(DhOnCallv2ApiService.class).getGroups();
    }


    /**
     * Retrieve matching groups from a search query.
     */
    public Observable<OnCallGroupsResponse> getGroupSearchResults
    (String query) {
        // The query is passed through unchanged as the "q" parameter.
        return getService(DhOnCallv2ApiService.class).getGroupsSearchResults(query);
    }

    /***
     * Retrieve the users of the given group.
     */
    public Observable<OnCallGroupUsersResponse> getActiveUsersInGroup(String groupId) {
        // Calls on_call/groups/{id}/users; no filtering by active status happens here.
        return getService(DhOnCallv2ApiService.class).getGroupUsers(groupId);
    }

    /***
     * Set the current user's active status in the given group.
     */
    public Observable<OnCallGroupResponse> setGroupStatus(String groupId,
                                                          boolean active) {
        // The body sent is {"active": true} or {"active": false}; groupId fills the {id} path
        // segment.
        JsonObject obj = new JsonObject();
        obj.addProperty("active", active);

        return getService(DhOnCallv2ApiService.class).setGroupStatus(groupId, obj);
    }

    /**
     * Retrieve the group with the given id.
     */
    public Observable<OnCallGroupResponse> getGroup(
            final String groupId) {
        return getService(DhOnCallv2ApiService.class).getGroup(groupId);

    }


}

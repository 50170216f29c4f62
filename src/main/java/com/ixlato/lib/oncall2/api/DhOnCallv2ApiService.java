/*
 * Retrofit interface for the on-call endpoints, each returning an RxJava Observable of the parsed
 * response; the paths have no leading slash, so Retrofit resolves them against the base URL.
 */
package com.ixlato.lib.oncall2.api;

import com.ixlato.lib.oncall2.api.responses.OnCallGroupResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupUsersResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupsResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallStatusResponse;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.POST;

public interface DhOnCallv2ApiService {

    @GET("on_call/groups")
    Observable<OnCallGroupsResponse> getGroups();


    /**
     * The search text is sent as the q query parameter, e.g. getGroupsSearchResults("icu")
     * requests on_call/groups/search?q=icu.
     */
    @GET("on_call/groups/search")
    Observable<OnCallGroupsResponse> getGroupsSearchResults(@Query("q") String s);


    @GET("on_call/me/groups")
    Observable<OnCallGroupsResponse> getMyGroups();

    @GET("on_call/me")
    Observable<OnCallStatusResponse> getMyStatus();

    @GET("on_call/groups/{id}/users")
    Observable<OnCallGroupUsersResponse> getGroupUsers(@Path("id") String id);

    /**
     * The id fills the {id} segment, and the JSON body is serialized and sent as the request body.
     */
    @POST("on_call/me/groups/{id}")
    Observable<OnCallGroupResponse> setGroupStatus(@Path("id") String id, @Body JsonObject body);


    @GET("on_call/groups/{id}")
    Observable<OnCallGroupResponse> getGroup(@Path("id") String id);


}

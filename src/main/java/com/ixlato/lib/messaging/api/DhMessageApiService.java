package com.ixlato.lib.messaging.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.api.responses.DhAddRecipientTabResponse;
import com.ixlato.lib.messaging.api.responses.DhGroupsApiResponse;
import com.ixlato.lib.messaging.api.responses.DhMessagesApiResponse;
import com.ixlato.lib.messaging.api.responses.DhReplyAllApiResponse;
import com.ixlato.lib.messaging.api.responses.DhThreadsApiResponse;
import com.ixlato.lib.messaging.api.responses.DhUsersApiResponse;
import com.ixlato.lib.messaging.model.DhMessagePatientTerms;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service of the messaging endpoints. A null query value is left out of the url.
 */
public interface DhMessageApiService {

    @GET("messages/threads")
    Observable<DhThreadsApiResponse> getThreads(@Query("page") int page, @Query("search") String search,
                                                @Query("filter") String filter);

    @GET("messages/threads/{id}")
    Observable<DhMessagesApiResponse> getThread(@Path("id") String threadId, @Query("page") int page);

    @DELETE("messages/threads/{id}")
    Observable<DhBaseApi2Response> deleteThread(@Path("id") String threadId);

    @GET("messages/threads/{id}/recipients")
    Observable<DhReplyAllApiResponse> getReplyAllRecipients(@Path("id") String threadId);

    @POST("messages/threads")
    Observable<DhBaseApi2Response> newThread(@Body JsonObject body);

    @POST("messages/threads/{id}/reply")
    Observable<DhBaseApi2Response> replyThread(@Path("id") String threadId, @Body JsonObject body);

    @POST("messages/threads/{id}/forward")
    Observable<DhBaseApi2Response> forwardThread(@Path("id") String threadId, @Body JsonObject body);

    @GET("messages/terms")
    Observable<DhMessagePatientTerms> getPatientMessagingTerms();

    @GET("messages/users")
    Observable<DhUsersApiResponse> searchUsers(@Query("search") String search, @Query("page") Integer page);

    @GET("messages/tabs")
    Observable<DhAddRecipientTabResponse> getTabs();

    @GET("messages/groups")
    Observable<DhGroupsApiResponse> getGroups(@Query("search") String search);

    @POST("messages/groups")
    Observable<DhBaseApi2Response> createGroup(@Body JsonObject body);

    @PUT("messages/groups/{id}")
    Observable<DhBaseApi2Response> modifyGroup(@Path("id") String groupId, @Body JsonObject body);

    @DELETE("messages/groups/{id}")
    Observable<DhBaseApi2Response> deleteGroup(@Path("id") String groupId);

    @GET("messages/on_call_groups")
    Observable<DhGroupsApiResponse> getOnCallGroups(@Query("search") String search);
}

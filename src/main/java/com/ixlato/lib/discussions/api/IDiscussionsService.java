/*
 * Retrofit declaration of the discussion endpoints, all under the relative path forums: listing
 * and searching share the GET collection path, creating a topic posts to it, and a topic id fills
 * the {id} segment for detail and replies.
 */
package com.ixlato.lib.discussions.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.discussions.api.responses.TopicDetailResponse;
import com.ixlato.lib.discussions.api.responses.TopicsResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IDiscussionsService {

    @POST("forums")
    Observable<DhSuccessApi2Response> createTopic(@Body JsonObject topic);

    @GET("forums/{id}")
    Observable<TopicDetailResponse> getTopicDetail(@Path("id") String id);

    @GET("forums")
    Observable<TopicsResponse> getTopics();

    @POST("forums/{id}")
    Observable<DhSuccessApi2Response> postTopicResponse(@Path("id") String id, @Body JsonObject response);

    /**
     * Uses the same path as getTopics and differs only by the search query parameter; Retrofit
     * leaves that parameter out when searchStr is null.
     */
    @GET("forums")
    Observable<TopicsResponse> searchTopics(@Query("search") String searchStr);

}

/*
 * Exposes the discussion endpoints as RxJava observables by getting an IDiscussionsService through
 * the inherited getService(Class) lookup and passing each argument through unchanged; no response
 * is transformed here.
 */
package com.ixlato.lib.discussions.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.discussions.api.responses.TopicDetailResponse;
import com.ixlato.lib.discussions.api.responses.TopicsResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class DiscussionsClient extends DhBaseApiClient2Rx2 {

    /**
     * Gives callers the same service type that the wrappers below use, so endpoints without a
     * wrapper can still be called.
     */
    public IDiscussionsService getService() {
        return getService(IDiscussionsService.class);
    }

    public Observable<DhSuccessApi2Response> createTopic(JsonObject body) {
        return getService(IDiscussionsService.class).createTopic(body);
    }

    public Observable<TopicDetailResponse> getTopicDetail(String id) {
        return getService(IDiscussionsService.class).getTopicDetail(id);
    }

    public Observable<TopicsResponse> getTopics() {
        return getService(IDiscussionsService.class).getTopics();
    }

    public Observable<DhSuccessApi2Response> postTopicResponse(String id, JsonObject body) {
        return getService(IDiscussionsService.class).postTopicResponse(id, body);
    }

    /**
     * The search text goes out as given; this method does no trimming or empty check.
     */
    public Observable<TopicsResponse> searchTopics(String search) {
        return getService(IDiscussionsService.class).searchTopics(search);
    }

}

/*
 * Gson response body whose "topics" array is parsed into Topic objects, handed out as a list of
 * ITopic by getTopics.
 */
package com.ixlato.lib.discussions.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.discussions.model.ITopic;
import com.ixlato.lib.discussions.model.Topic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to a Topics API request
 *
 * Properties:
 * topics
 */
public class TopicsResponse extends DhBaseApi2Response {
    @SerializedName("topics")
    @Expose
    private List<Topic> topics;

    public List<ITopic> getTopics() {
        // Builds a new list on every call, so the result is never null and callers can change it
        // without touching the parsed list; the copy also widens Topic to ITopic.
        return topics == null ? new ArrayList<ITopic>() : new ArrayList<ITopic>(topics);
    }
}

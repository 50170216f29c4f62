/*
 * Gson response body whose "topic" object becomes a TopicDetail; getTopicDetail hands it out
 * through the ITopicDetail interface.
 */
package com.ixlato.lib.discussions.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.discussions.model.ITopicDetail;
import com.ixlato.lib.discussions.model.TopicDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Object representing a topic detail response
 *
 * Properties:
 * topic
 */
public class TopicDetailResponse extends DhBaseApi2Response {
    @SerializedName("topic")
    @Expose
    private TopicDetail topicDetail;

    /**
     * Returns the field itself, so callers get null when the payload had no "topic" key.
     */
    public ITopicDetail getTopicDetail() {
        return topicDetail;
    }
}

package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhMessage;
import com.ixlato.lib.messaging.model.DhThread;
import com.ixlato.lib.messaging.model.IDhThread;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a thread's messages: {"thread": {...}, "messages": [...], "pagination": {...}}.
 */
public class DhMessagesApiResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("thread")
    private DhThread thread;

    @Expose
    @SerializedName("messages")
    private List<DhMessage> messages;

    public IDhThread getThread() {
        return thread;
    }

    public List<DhMessage> getMessages() {
        return messages;
    }
}

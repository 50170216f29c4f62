package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhThread;
import com.ixlato.lib.messaging.model.IDhThread;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the thread list: {"threads": [...], "pagination": {...}}.
 */
public class DhThreadsApiResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("threads")
    private List<DhThread> threads;

    /**
     * Never null; an absent list reads as an empty page.
     */
    public List<IDhThread> getThreads() {
        return threads == null ? new ArrayList<IDhThread>() : new ArrayList<IDhThread>(threads);
    }
}

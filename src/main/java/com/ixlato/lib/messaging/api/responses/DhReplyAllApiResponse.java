package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Everyone taking part in a thread, for reply all: {"recipients": [...]}.
 */
public class DhReplyAllApiResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("recipients")
    private List<DhSender> recipients;

    public List<IDhSender> getRecipients() {
        return recipients == null ? new ArrayList<IDhSender>() : new ArrayList<IDhSender>(recipients);
    }
}

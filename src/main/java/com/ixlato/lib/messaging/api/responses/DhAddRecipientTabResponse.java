package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhTab;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the add-recipients picker, in the server's order: {"tabs": [{"name", "type"}]}.
 */
public class DhAddRecipientTabResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("tabs")
    private List<DhTab> tabs;

    public List<DhTab> getTabs() {
        return tabs == null ? new ArrayList<DhTab>() : tabs;
    }
}

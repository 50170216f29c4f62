/*
 * Wraps an API response whose "items" array Gson maps into a list of on-call users; getItems
 * returns that list, or null when the key was absent.
 */
package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnCallGroupUsersResponse extends DhBaseApi2Response {

    @SerializedName("items")
    @Expose
    private List<OnCallUser> items;

    public List<OnCallUser> getItems() {
        return items;
    }
}

package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

import java.util.List;

/**
 * Wraps one list of users. getItems returns null when the list was never set.
 */
public class OnCallGroupUsersResponse extends DhBaseApi2Response {

    @c_2("items")
    @a_2
    private List<OnCallUser> items;

    public List<OnCallUser> getItems() {
        return items;
    }
}

package com.ixlato.lib.messaging.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of users found by a recipient search: {"users": [...], "pagination": {...}}.
 */
public class DhUsersApiResponse extends DhBaseApi2Response {

    @Expose
    @SerializedName("users")
    private List<DhSender> users;

    public List<IDhSender> getUsers() {
        return users == null ? new ArrayList<IDhSender>() : new ArrayList<IDhSender>(users);
    }
}

/*
 * Turns a DhGroup into API calls. Both methods serialize the group with the client's
 * jsonFromGroup. An update also sends the group's id to modifyUserGroup, while creation calls
 * createUserGroup.
 */
package com.ixlato.lib.messaging.ui.groupdetail;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.api.DhMessageApiClient;
import com.ixlato.lib.messaging.model.DhGroup;

import io.reactivex.Observable;

public class DhMessageGroupDetailInteractor implements DhMessageGroupDetailContract.Interactor {
    /**
     * Each interactor builds its own API client.
     */
    private DhMessageApiClient client;

    public DhMessageGroupDetailInteractor() {
        client = new DhMessageApiClient();
    }

    @Override
    public Observable<DhBaseApi2Response> saveGroup(DhGroup group) {
        return client.modifyUserGroup(group.getId(),
                client.jsonFromGroup(group));
    }

    @Override
    public Observable<DhBaseApi2Response> saveNewGroup(DhGroup group) {
        return client.createUserGroup(client.jsonFromGroup(group));
    }
}

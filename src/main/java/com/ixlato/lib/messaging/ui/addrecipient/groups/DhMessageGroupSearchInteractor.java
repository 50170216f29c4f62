/*
 * Adapts the messaging API client to the group-search interactor contract. Delete goes straight to
 * the client, while the list and search calls map each groups response down to its list of groups.
 * It keeps no state beyond the client it is given, so threading and caching are left to the
 * caller.
 */
package com.ixlato.lib.messaging.ui.addrecipient.groups;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.messaging.api.DhMessageApiClient;
import com.ixlato.lib.messaging.api.responses.DhGroupsApiResponse;
import com.ixlato.lib.messaging.model.IDhGroup;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DhMessageGroupSearchInteractor implements DhMessageGroupSearchContract.Interactor {
    private DhMessageApiClient client;

    public DhMessageGroupSearchInteractor(DhMessageApiClient dhMessageApiClient) {
        this.client = dhMessageApiClient;
    }

    @Override
    public Observable<DhBaseApi2Response> deleteGroup(String userId) {
        // The id is passed on unchanged; the presenter calls this with a group id.
        return client.deleteUserGroup(userId);
    }

    @Override
    public Observable<List<IDhGroup>> fetchGroups() {
        return client.getGroups().map(new Function<DhGroupsApiResponse, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(DhGroupsApiResponse dhGroupsApiResponse) {
                return dhGroupsApiResponse.getGroups();
            }
        });
    }

    @Override
    public Observable<List<IDhGroup>> searchGroups(String query) {
        // Same unwrapping as fetchGroups, but against the query-filtered endpoint, with the query
        // passed as given.
        return client.getGroupsSearch(query).map(new Function<DhGroupsApiResponse, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(DhGroupsApiResponse dhGroupsApiResponse) {
                return dhGroupsApiResponse.getGroups();
            }
        });
    }
}

/*
 * Maps the messaging API's on-call group endpoints to plain group lists, one call for all groups
 * and one for a search query, unwrapping each response to its groups. It builds its own API client
 * when constructed and keeps no other state.
 */
package com.ixlato.lib.messaging.ui.addrecipient.oncall;

import com.ixlato.lib.messaging.api.DhMessageApiClient;
import com.ixlato.lib.messaging.api.responses.DhGroupsApiResponse;
import com.ixlato.lib.messaging.model.IDhGroup;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DhMessageOnCallSearchInteractor implements DhMessageOnCallSearchContract.Interactor {
    private DhMessageApiClient client = new DhMessageApiClient();

    @Override
    public Observable<List<IDhGroup>> fetchGroups() {
        return this.client.getOnCallGroups().map(new Function<DhGroupsApiResponse, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(DhGroupsApiResponse dhGroupsApiResponse) {
                return dhGroupsApiResponse.getGroups();
            }
        });
    }

    @Override
    public Observable<List<IDhGroup>> searchGroups(String query) {
        // The query is passed unchanged to the on-call search endpoint.
        return this.client.getOnCallGroupsSearch(query).map(new Function<DhGroupsApiResponse, List<IDhGroup>>() {
            @Override
            public List<IDhGroup> apply(DhGroupsApiResponse dhGroupsApiResponse) {
                return dhGroupsApiResponse.getGroups();
            }
        });
    }
}

/*
 * Calls the API client for all groups or for groups matching a term, and unwraps each response
 * into a plain list of groups. Both methods map a response the same way, by taking its groups. The
 * no-argument constructor creates a default client, and the other constructor accepts one from the
 * caller.
 */
package com.ixlato.lib.oncall2.ui.who;

import com.ixlato.lib.oncall2.api.DhOnCallv2Client;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupsResponse;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class OnCallWhoIsInteractor implements OnCallWhoIsContract.Interactor{
    private final DhOnCallv2Client client;

    public OnCallWhoIsInteractor(DhOnCallv2Client client) {
        this.client = client;
    }

    public OnCallWhoIsInteractor() {
        this(new DhOnCallv2Client());
    }

    @Override
    public Observable<List<OnCallGroup>> getGroups() {
        return client.getGroups()
                .map(new Function<OnCallGroupsResponse, List<OnCallGroup>>() {
                    @Override
                    public List<OnCallGroup> apply(OnCallGroupsResponse onCallGroupsResponse) {
                        // The presenter works with the bare list and not with the response
                        // wrapper.
                        return onCallGroupsResponse.getGroups();
                    }
                });
    }

    @Override
    public Observable<List<OnCallGroup>> getGroupSearchResults(String term) {
        // The term goes to the client unchanged. Trimming happens earlier, in the fragment's
        // search subscription.
        return client.getGroupSearchResults(term)
                .map(new Function<OnCallGroupsResponse, List<OnCallGroup>>() {
                    @Override
                    public List<OnCallGroup> apply(OnCallGroupsResponse onCallGroupsResponse) {
                        return onCallGroupsResponse.getGroups();
                    }
                });
    }
}

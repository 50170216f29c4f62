/*
 * Fetches the user's on-call groups and sets a group's status through DhOnCallv2Client, mapping
 * each response Observable to model objects for the presenter.
 */
package com.ixlato.lib.oncall2.ui.my;

import com.ixlato.lib.oncall2.api.DhOnCallv2Client;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupsResponse;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class OnCallMyInteractor implements OnCallMyContract.Interactor {
    private final DhOnCallv2Client client;

    public OnCallMyInteractor() {
        // The no-argument form makes its own client, while the other constructor takes one
        // supplied by the caller.
        this(new DhOnCallv2Client());
    }

    public OnCallMyInteractor(DhOnCallv2Client client) {
        this.client = client;
    }

    @Override
    public Observable<List<OnCallGroup>> getGroups() {
        return client.getMyGroups().map(new Function<OnCallGroupsResponse, List<OnCallGroup>>() {
            @Override
            public List<OnCallGroup> apply(OnCallGroupsResponse response) throws Exception {
                // Unwraps the group list from the response; nothing is filtered or sorted here.
                return response.getGroups();
            }
        });
    }

    @Override
    public Observable<OnCallGroup> setGroupStatus(String id, boolean status) {
        return client.setGroupStatus(id, status).map(new Function<OnCallGroupResponse, OnCallGroup>() {
            @Override
            public OnCallGroup apply(OnCallGroupResponse response) throws Exception {
                // Emits the single group taken from the status response.
                return response.getGroup();
            }
        });
    }
}

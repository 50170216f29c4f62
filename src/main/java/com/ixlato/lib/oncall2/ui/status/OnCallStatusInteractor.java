/*
 * Fetches the on-call status through the API client and reduces each response to its status
 * string. The no-argument constructor builds a default client, and the other constructor lets a
 * caller supply its own client.
 */
package com.ixlato.lib.oncall2.ui.status;

import com.ixlato.lib.oncall2.api.DhOnCallv2Client;
import com.ixlato.lib.oncall2.api.responses.OnCallStatusResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OnCallStatusInteractor implements OnCallStatusContract.Interactor {
    private final DhOnCallv2Client client;

    public OnCallStatusInteractor(DhOnCallv2Client client) {
        this.client = client;
    }

    public OnCallStatusInteractor() {
        this(new DhOnCallv2Client());
    }

    @Override
    public Observable<String> getStatus() {
        return client.getStatus()
                .map(new Function<OnCallStatusResponse, String>() {
                    @Override
                    public String apply(OnCallStatusResponse onCallStatusResponse) {
                        // Only the status text goes on to the presenter, and the rest of the
                        // response is dropped.
                        return onCallStatusResponse.getStatus();
                    }
                });
    }
}

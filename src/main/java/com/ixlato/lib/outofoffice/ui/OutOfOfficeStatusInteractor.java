/*
 * Turns the service's status response into the bare status model behind the contract. A client can
 * be passed in, and otherwise a new one is created.
 */
package com.ixlato.lib.outofoffice.ui;

import com.ixlato.lib.outofoffice.api.OutOfOfficeClient;
import com.ixlato.lib.outofoffice.api.OutOfOfficeResponse;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OutOfOfficeStatusInteractor implements OutOfOfficeStatusContract.Interactor {
    private final OutOfOfficeClient client;

    public OutOfOfficeStatusInteractor() {
        this(new OutOfOfficeClient());
    }

    public OutOfOfficeStatusInteractor(OutOfOfficeClient client) {
        this.client = client;
    }

    @Override
    public Observable<OutOfOfficeStatus> getStatus() {
        // No scheduler is applied here, so callers choose the threads. The response is only
        // unwrapped to its status.
        return client.getService().getStatus().map(new Function<OutOfOfficeResponse, OutOfOfficeStatus>() {
            @Override
            public OutOfOfficeStatus apply(OutOfOfficeResponse response) throws Exception {
                return response.getStatus();
            }
        });
    }
}

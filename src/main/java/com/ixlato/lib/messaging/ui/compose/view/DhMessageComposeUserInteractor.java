/*
 * Passes recipient searches straight to a messaging API client that the interactor creates itself,
 * so the results come from the client's `searchUser` observable unchanged.
 */
package com.ixlato.lib.messaging.ui.compose.view;

import com.ixlato.lib.messaging.api.DhMessageApiClient;
import com.ixlato.lib.messaging.model.IDhSender;

import io.reactivex.Observable;

import java.util.List;

public class DhMessageComposeUserInteractor implements DhMessageComposeUserContract.Interactor {

    private DhMessageApiClient client;

    public DhMessageComposeUserInteractor() {
        client = new DhMessageApiClient();
    }

    @Override
    public Observable<List<IDhSender>> searchRecipients(String query) {
        return client.searchUser(query);
    }
}

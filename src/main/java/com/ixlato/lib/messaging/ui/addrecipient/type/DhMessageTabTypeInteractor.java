/*
 * Loads the add-recipient tabs through the messaging API client, unwraps the tab list from the
 * response, and returns it as an Observable.
 */
package com.ixlato.lib.messaging.ui.addrecipient.type;

import com.ixlato.lib.messaging.api.DhMessageApiClient;
import com.ixlato.lib.messaging.api.responses.DhAddRecipientTabResponse;
import com.ixlato.lib.messaging.model.DhTab;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DhMessageTabTypeInteractor implements DhMessageTabTypeContract.Interactor {

    /**
     * A client is created for each interactor, so newInstance callers do not need to supply one.
     */
    private DhMessageApiClient client = new DhMessageApiClient();

    @Override
    public Observable<List<DhTab>> getTypes() {
        return client.getTabs().map(new Function<DhAddRecipientTabResponse, List<DhTab>>() {
            @Override
            public List<DhTab> apply(DhAddRecipientTabResponse response) {
                // The tab list is returned exactly as the response holds it, with no filtering or
                // copying here.
                return response.getTabs();
            }
        });
    }
}

/*
 * Checks an NPI number through DhLoginApiClient and, on success, emits the input number itself in
 * place of the API response, while errors pass through unchanged.
 */
package com.ixlato.lib.login.ui.npi;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;

import io.reactivex.Observable;

public class DhLoginNpiInteractor implements DhLoginNpiContract.Interactor {

    private DhLoginApiClient client;

    /**
     * Builds its own client; the second constructor lets a caller supply one.
     */
    public DhLoginNpiInteractor() {
        this(new DhLoginApiClient());
    }

    public DhLoginNpiInteractor(DhLoginApiClient dhLoginApiClient) {
        client = dhLoginApiClient;
    }

    @Override
    public Observable<String> validateNpiNumber(final String npiNumber) {
        return client.checkNpiNumber(npiNumber).map(new io.reactivex.functions.Function<DhSuccessApi2Response, String>() {
            @Override
            public String apply(DhSuccessApi2Response dhSuccessApi2Response) {
                return npiNumber;
            }
        });
    }
}

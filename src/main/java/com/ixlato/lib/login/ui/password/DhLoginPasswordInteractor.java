/*
 * Sends a password change for the stored auth token through the API client and turns a success
 * response into true.
 */
package com.ixlato.lib.login.ui.password;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhLoginPasswordInteractor implements DhLoginPasswordContract.Interactor {

    private DhLoginApiClient client;
    private String authToken;

    public DhLoginPasswordInteractor(String authToken) {
        this(authToken, new DhLoginApiClient());
    }

    public DhLoginPasswordInteractor(String authToken, DhLoginApiClient client) {
        this.client = client;
        this.authToken = authToken;
    }

    @Override
    public Observable<Boolean> createPassword(String password, String verifyPassword) {
        return client.changePassword(authToken, password, verifyPassword)
                .map(new Function<DhSuccessApi2Response, Boolean>() {
                    @Override
                    public Boolean apply(DhSuccessApi2Response response) {
                        // The response content is ignored; a failure reaches the presenter as an
                        // error, and false is never emitted.
                        return true;
                    }
                });
    }
}

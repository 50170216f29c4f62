/*
 * Creates an NPI account through the API client and then logs in with the same email and password
 * to obtain the created user. flatMap chains the two requests, so the login starts only after the
 * creation call emits, and the creation response itself is not used. An error from either request
 * ends the returned Observable with that error.
 */
package com.ixlato.lib.login.ui.npi.create;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;
import com.ixlato.lib.login.api.responses.DhLoginUserApiResponse;
import com.ixlato.lib.login.model.DhLoginUser;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhLoginNpiCreateAccountInteractor implements DhLoginNpiCreateAccountContract.Interactor {

    private DhLoginApiClient client;

    public DhLoginNpiCreateAccountInteractor() {
        this(new DhLoginApiClient());
    }

    /**
     * Lets a caller supply the API client; the no-argument constructor builds a default one.
     */
    public DhLoginNpiCreateAccountInteractor(DhLoginApiClient client) {
        this.client = client;
    }

    @Override
    public Observable<DhLoginUser> createAccount(String npiNumber, final String email, final String password, final String verifyPassword) {
        return client.createNpiAccount(npiNumber, email, password, verifyPassword)
                // Log in with the new credentials to get the created user
                .flatMap(new Function<DhSuccessApi2Response, Observable<DhLoginUser>>() {
                    @Override
                    public Observable<DhLoginUser> apply(DhSuccessApi2Response response) {
                        // Logs in with password, not verifyPassword; email and password are final
                        // so the anonymous function can capture them.
                        return client.login(email, password)
                                .map(new Function<DhLoginUserApiResponse, DhLoginUser>() {
                                    @Override
                                    public DhLoginUser apply(DhLoginUserApiResponse apiResponse) {
                                        // Only the user part of the login response is emitted.
                                        return apiResponse.getUser();
                                    }
                                });
                    }
                });
    }
}

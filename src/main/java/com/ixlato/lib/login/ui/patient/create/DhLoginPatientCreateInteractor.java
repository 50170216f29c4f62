/*
 * Creates a patient account and then signs in with the same credentials, emitting the signed-in
 * user. The login call is chained with flatMap, so it starts only after createPatientAccount emits
 * a success response, and an error from either call ends the stream.
 */
package com.ixlato.lib.login.ui.patient.create;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;
import com.ixlato.lib.login.api.responses.DhLoginUserApiResponse;
import com.ixlato.lib.login.model.DhLoginUser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DhLoginPatientCreateInteractor implements DhLoginPatientCreateContract.Interactor {

    private DhLoginApiClient client;

    /**
     * The default constructor builds its own API client; the other accepts one.
     */
    public DhLoginPatientCreateInteractor() {
        this(new DhLoginApiClient());
    }

    public DhLoginPatientCreateInteractor(DhLoginApiClient client) {
        this.client = client;
    }


    @Override
    public Observable<DhLoginUser> createAccount(final String email, final String password, String firstName, String lastName) {
        return client.createPatientAccount(email, password, firstName, lastName)
                .flatMap(new Function<DhSuccessApi2Response, ObservableSource<DhLoginUser>>() {
                    @Override
                    public Observable<DhLoginUser> apply(DhSuccessApi2Response success) {
                        // The user comes from the login response, not from the creation response,
                        // which only triggers the login.
                        return client.login(email, password)
                                .map(new Function<DhLoginUserApiResponse, DhLoginUser>() {
                                    @Override
                                    public DhLoginUser apply(DhLoginUserApiResponse response) {
                                        return response.getUser();
                                    }
                                });
                    }
                });
    }
}

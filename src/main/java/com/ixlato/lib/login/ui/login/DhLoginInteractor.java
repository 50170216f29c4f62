/*
 * Adapts DhLoginApiClient to the contract's interactor: the force-update check passes through
 * unchanged, while the forgot-password and login calls map their API responses to the values the
 * presenter hands to the view.
 */
package com.ixlato.lib.login.ui.login;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.api.responses.DhLoginUserApiResponse;
import com.ixlato.lib.login.model.DhLoginUser;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhLoginInteractor implements DhLoginContract.Interactor {

    private DhLoginApiClient client;

    public DhLoginInteractor(final DhLoginApiClient apiClient) {
        client = apiClient;
    }

    /**
     * Builds its own API client; the other constructor accepts one instead.
     */
    public DhLoginInteractor() {
        this(new DhLoginApiClient());
    }

    @Override
    public Observable<DhForceUpdateResponse> checkForceUpdate() {
        return client.checkForceUpdate();
    }

    @Override
    public Observable<String> forgotPassword(final String email) {
        // The response body is discarded: a success emits the same email that was passed in, and
        // an API error still reaches the subscriber as an error.
        return client.forgotPassword(email).map(new Function<DhSuccessApi2Response, String>() {
            @Override
            public String apply(DhSuccessApi2Response dhSuccessApi2Response) {
                return email;
            }
        });
    }

    @Override
    public Observable<DhLoginUser> login(final String email, final String password) {
        // Only the user inside the response is emitted; errors pass through unchanged.
        return client.login(email, password).map(new Function<DhLoginUserApiResponse, DhLoginUser>() {
            @Override
            public DhLoginUser apply(DhLoginUserApiResponse dhLoginUserApiResponse) {
                return dhLoginUserApiResponse.getUser();
            }
        });
    }
}

/*
 * Wraps two API client calls for the terms screen. Acceptance sends the stored auth token and maps
 * any success response to true, so the stream never emits false and a failure arrives only as an
 * error. Fetching the terms does not use the token and maps the response to its text.
 */
package com.ixlato.lib.login.ui.terms;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.DhLoginApiClient;
import com.ixlato.lib.login.api.responses.DhLoginTermsAndConditionsResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhLoginTermsInteractor implements DhLoginTermsContract.Interactor {

    private DhLoginApiClient client;
    private String authToken;


    /**
     * Uses a new DhLoginApiClient; the two-argument constructor takes a supplied client.
     */
    public DhLoginTermsInteractor(String authToken) {
        this(authToken, new DhLoginApiClient());
    }


    public DhLoginTermsInteractor(String authToken, DhLoginApiClient client) {
        this.client = client;
        this.authToken = authToken;
    }


    @Override
    public Observable<Boolean> acceptTerms() {
        return client.acceptTerms(authToken).map(new Function<DhSuccessApi2Response, Boolean>() {
            @Override
            public Boolean apply(DhSuccessApi2Response success) {
                return true;
            }
        });
    }


    @Override
    public Observable<String> getTerms() {
        return client.getTermsAndConditions()
                .map(new Function<DhLoginTermsAndConditionsResponse, String>() {
                    @Override
                    public String apply(DhLoginTermsAndConditionsResponse response) {
                        return response.getTermAndConditions();
                    }
                });
    }
}

/*
 * Talks to the OAuth token endpoint named by a DhLoginOAuthConfig, exchanging an authorization
 * code or a refresh token for a DhLoginOAuthTokenResponse. Each call reads the token URI, client
 * id, secret and redirect URI from the config as it is made. It sends them through
 * DhLoginOAuthTokenService with a Basic Authorization header built by getAuthToken.
 */
package com.ixlato.lib.login.api;

import android.util.Base64;

import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.DhLoginOAuthConfig;
import com.ixlato.lib.login.api.responses.DhLoginOAuthTokenResponse;

import io.reactivex.Observable;

public class DhLoginOAuthApiClient extends DhBaseApiClient2Rx2 {

    private final DhLoginOAuthConfig oAuthConfig;

    /**
     * Captures the config held by the DhLoginInstance singleton once, at construction.
     */
    public DhLoginOAuthApiClient() {
        this( DhLoginInstance.getInstance().getOAuthConfig());
    }

    public DhLoginOAuthApiClient( DhLoginOAuthConfig configuration ) {
        oAuthConfig = configuration;
    }

    public Observable<DhLoginOAuthTokenResponse> getAccessTokenForCode( final String code ){
        return getService(DhLoginOAuthTokenService.class).getAccessToken(
                oAuthConfig.getTokenUri(),
                getAuthToken(),
                code,
                GRANT_TYPE_AUTHORIZATION_CODE,
                oAuthConfig.getClientId(),
                oAuthConfig.getRedirectUri()
        );
    }

    private static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    private static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";

    public Observable<DhLoginOAuthTokenResponse> getRefreshedToken( final String refreshToken ){
        return getService(DhLoginOAuthTokenService.class).getRefreshedToken(
                oAuthConfig.getTokenUri(),
                getAuthToken(),
                GRANT_TYPE_REFRESH_TOKEN,
                refreshToken
        );
    }

    /**
     * Encodes clientId:clientSecret in Base64 for HTTP Basic auth, and NO_WRAP keeps line breaks
     * out of the header value. For example, id abc and secret xyz give "Basic YWJjOnh5eg==".
     */
    private String getAuthToken(){
        return "Basic " + Base64.encodeToString( ( oAuthConfig.getClientId() + ":" + oAuthConfig.getClientSecret()).getBytes(), Base64.NO_WRAP );
    }
}

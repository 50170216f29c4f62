/*
 * Declares the two Retrofit form POSTs for the OAuth token endpoint, one for the
 * authorization-code grant and one for the refresh grant. @Url replaces the base path with the
 * full token URI supplied by the caller. Each @Field becomes a form-encoded body parameter, and
 * the Authorization header carries the client credentials.
 */
package com.ixlato.lib.login.api;

import com.ixlato.lib.login.api.responses.DhLoginOAuthTokenResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DhLoginOAuthTokenService {

    @FormUrlEncoded
    @POST
    Observable<DhLoginOAuthTokenResponse> getAccessToken(
            @Url String url,
            @Header("Authorization") String authToken,
            @Field("code") String code,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("redirect_uri") String redirectUri
    );

    @FormUrlEncoded
    @POST
    Observable<DhLoginOAuthTokenResponse> getRefreshedToken(
            @Url String url,
            @Header("Authorization") String authToken,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken
    );
}

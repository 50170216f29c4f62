/*
 * Declares the Retrofit endpoints used by DhLoginApiClient, each returning an Observable of the
 * parsed response. Paths are relative and resolve against the base URL of the Retrofit instance
 * that creates the proxy. The Authorization header is passed explicitly only on acceptTerms,
 * changePassword, checkNpiNumber2 and removeNpiNumber2. JSON bodies go out as Gson JsonObject or
 * JsonElement values.
 */
package com.ixlato.lib.login.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.api.responses.DhLoginTermsAndConditionsResponse;
import com.ixlato.lib.login.api.responses.DhLoginUserApiResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DhLoginService {

    /**
     * Accepting the terms is a GET that carries only the auth header, with no body.
     */
    @GET("users/accept_terms")
    Observable<DhSuccessApi2Response> acceptTerms( @Header( "Authorization" ) String authToken );

    @PUT("users")
    Observable<DhSuccessApi2Response> changePassword( @Header( "Authorization" ) String authToken, @Body JsonObject newPassword );

    @GET("minimum_supported_client_version")
    Observable<DhForceUpdateResponse> checkForceUpdate();

    /**
     * The NPI number travels as the npi query parameter of the URL, not in a body.
     */
    @GET("auth/check_npi")
    Observable<DhSuccessApi2Response> checkNpiNumber( @Query("npi") String npi );

    @POST("users/check_npi")
    Observable<DhLoginUserApiResponse> checkNpiNumber2( @Header( "Authorization" ) String authToken, @Body JsonObject body );

    @POST("users")
    Observable<DhSuccessApi2Response> createAccount( @Body JsonObject body);

    @POST("auth/forgot_password")
    Observable<DhSuccessApi2Response> forgotPassword( @Body JsonObject body);

    @GET("terms")
    Observable<DhLoginTermsAndConditionsResponse> getTermsAndConditions();

    @GET("users")
    Observable<DhLoginUserApiResponse> getUser();

    @POST("auth")
    Observable<DhLoginUserApiResponse> login( @Body JsonObject credentials );

    @POST("auth/oauth")
    Observable<DhLoginUserApiResponse> loginOAuth( @Body JsonObject credentials );

    @GET("auth/logout")
    Observable<DhSuccessApi2Response> logout();

    /**
     * Typed as JsonElement rather than JsonObject, so the caller can send a bare JSON primitive as
     * the body.
     */
    @POST("auth/logout_oauth")
    Observable<DhSuccessApi2Response> logoutOAuth(@Body JsonElement emptyString);

    @PUT("users")
    Observable<DhSuccessApi2Response> removeNpiNumber2( @Header( "Authorization" ) String authToken, @Body JsonObject body );

}

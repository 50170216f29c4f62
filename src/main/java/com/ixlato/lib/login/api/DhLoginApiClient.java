/*
 * Builds request bodies for the login, account, NPI and terms endpoints and hands each one to the
 * DhLoginService proxy obtained from getService, returning the resulting Observable unchanged.
 * Bodies are Gson JsonObject values, and their property names must match the keys the server
 * reads. Responses are parsed by the Gson from getGson, so only @Expose fields are filled and user
 * responses get their token copied onto the user. No request runs until the caller subscribes to
 * the returned Observable.
 */
package com.ixlato.lib.login.api;

import android.content.Context;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerFingerprint;
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.api.responses.DhLoginTermsAndConditionsResponse;
import com.ixlato.lib.login.api.responses.DhLoginUserApiResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DhLoginApiClient extends DhBaseApiClient2Rx2 {

    public Observable<DhSuccessApi2Response> acceptTerms( String authToken ){
        return getService(DhLoginService.class).acceptTerms( authToken );
    }

    /**
     * Both entries go out under "password" and "confirm_password", and no match check between them
     * is done here. The body uses the same PUT users route that removeNpiNumber2 uses.
     */
    public Observable<DhSuccessApi2Response> changePassword( String authToken, String newPassword, String newPasswordConfirmation ) {
        JsonObject body = new JsonObject();
        body.addProperty( "password", newPassword );
        body.addProperty( "confirm_password", newPasswordConfirmation );
        return getService(DhLoginService.class).changePassword( authToken, body );
    }

    public Observable<DhForceUpdateResponse> checkForceUpdate() {
        return getService( DhLoginService.class ).checkForceUpdate();
    }

    /**
     * Unlike checkNpiNumber2, this variant sends no auth token and passes the number as a query
     * parameter on a GET, returning only a success response.
     */
    public Observable<DhSuccessApi2Response> checkNpiNumber( final String npiNumber ){
        return getService(DhLoginService.class).checkNpiNumber( npiNumber );
    }

    public Observable<DhLoginUserApiResponse> checkNpiNumber2( final String authToken, final String npiNumber ) {
        JsonObject data = new JsonObject();
        data.addProperty( "npi", npiNumber );
        return getService(DhLoginService.class).checkNpiNumber2( authToken, data );
    }

    /**
     * This shares the createAccount endpoint with createPatientAccount. The two differ only in the
     * keys of the body: this one sends npi and confirm_password, and the patient one sends
     * first_name and last_name.
     */
    public Observable<DhSuccessApi2Response> createNpiAccount( final String npi, final String email, final String password, final  String passwordConfirmation ) {
        JsonObject body = new JsonObject();
        body.addProperty( "npi", npi );
        body.addProperty( "email", email );
        body.addProperty( "password", password );
        body.addProperty( "confirm_password", passwordConfirmation );
        return getService(DhLoginService.class).createAccount( body );
    }

    public Observable<DhSuccessApi2Response> createPatientAccount( final String email, final String password, final String firstname, final String lastname ){
        final JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty( "first_name", firstname);
        body.addProperty("last_name", lastname);
        return getService(DhLoginService.class).createAccount( body );
    }

    public Observable<DhSuccessApi2Response> forgotPassword( final String email ){
        final JsonObject body = new JsonObject();
        body.addProperty("email", email);
        return getService(DhLoginService.class).forgotPassword( body );
    }

    @Override
    protected Gson getGson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.registerTypeAdapter( DhLoginUserApiResponse.class, new DhLoginUserApiResponse.Deserializer() );
        return gsonBuilder.create();
    }

    public Observable<DhLoginTermsAndConditionsResponse> getTermsAndConditions(){
        return getService(DhLoginService.class).getTermsAndConditions();
    }

    public Observable<DhLoginUserApiResponse> getUser() {
        return getService(DhLoginService.class).getUser();
    }

    public Observable<DhLoginUserApiResponse> login( final String email, final String password ){
        final JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty( "email", email );
        jsonBody.addProperty( "password", password );

        return getService(DhLoginService.class).login( jsonBody );
    }

    public Observable<DhLoginUserApiResponse> loginOAuth( final String code ){
        final JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty( "oauth_authorization_token", code );

        return getService(DhLoginService.class).loginOAuth( jsonBody );
    }

    public Observable<DhSuccessApi2Response> logout(){
        return getService(DhLoginService.class).logout();
    }

    /**
     * Wrapping the call in just(context).flatMap defers the work until subscription. The stored
     * fingerprint login preferences are cleared first, then the logout request is made, and each
     * new subscription repeats both steps. If clear throws, the error reaches the subscriber and
     * no request is sent.
     */
    public Observable<DhSuccessApi2Response> logoutOAuth( final Context context ){
        return Observable.just( context )
                .flatMap( new Function<Context, Observable<DhSuccessApi2Response>>() {
                    @Override
                    public Observable<DhSuccessApi2Response> apply( Context context ) throws Exception {
                        DhLoginPreferenceHandlerFingerprint.clear( context );
                        // The endpoint takes a JsonElement body, so a JSON string primitive is
                        // sent in place of an object.
                        return getService(DhLoginService.class).logoutOAuth( new JsonPrimitive("") );
                    }
                });
    }

    /**
     * This uses the same PUT users route as changePassword, sending the npi key with an empty
     * value instead of calling a separate endpoint.
     */
    public Observable<DhSuccessApi2Response> removeNpiNumber2( final String authToken ) {
        JsonObject data = new JsonObject();
        data.addProperty("npi", "");
        return getService( DhLoginService.class ).removeNpiNumber2( authToken, data );
    }
}

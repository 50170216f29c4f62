/*
 * Models a reply holding an auth token and a DhLoginUser, both parsed by Gson from the keys in
 * Keys. Its Deserializer, registered by DhLoginApiClient, parses the reply normally and then
 * copies the token onto the user. Code that keeps only the user therefore still has the token.
 */
package com.ixlato.lib.login.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.login.model.DhLoginUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class DhLoginUserApiResponse extends DhBaseApi2Response {

    public interface Keys {
        String TOKEN = "token";
        String USER = "user";
    }

    @Expose
    @SerializedName( Keys.TOKEN )
    private String token;

    @Expose
    @SerializedName( Keys.USER )
    private DhLoginUser user;

    public String getToken() {
        return token;
    }

    public DhLoginUser getUser() {
        return user;
    }

    /**
     * Copies the response token onto the deserialized user.
     */
    public static class Deserializer implements JsonDeserializer<DhLoginUserApiResponse> {

        @Override
        public DhLoginUserApiResponse deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context ) {
            // A fresh Gson without this adapter registered is used, because deserializing the same
            // type through one that has it would call this method again without end.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            Gson gson =  gsonBuilder.create();
            DhLoginUserApiResponse response = gson.fromJson( json, DhLoginUserApiResponse.class );
            // A JSON null yields a null response, and a reply without a user object skips the
            // copy; both are returned as they are.
            if( response != null && response.getUser() != null ) {
                response.getUser().setAuthToken( response.getToken() );
            }
            return response;
        }
    }
}

/*
 * Defines the login user contract: read access to profile, extra JSON and tokens, plus setters
 * only for the two flags and two tokens; extending Parcelable lets implementations travel in
 * Android Bundles and Intents.
 */
package com.ixlato.lib.login.model;

import android.os.Parcelable;

import com.google.gson.JsonObject;

public interface IDhLoginUser extends Parcelable {

    String getAuthToken();

    String getEmail();

    JsonObject getExtraData();

    String getFirstName();

    String getFullName();

    String getLastName();

    String getOAuthRefreshToken();

    String getRemoteId();

    String getUsername();

    boolean isAcceptedTerms();

    boolean isMustChangePassword();

    void setAcceptedTerms(boolean acceptedTerms);

    void setAuthToken(String token);

    void setMustChangePassword(boolean mustChangePassword);

    void setOAuthRefreshToken(String refreshToken);
}

/*
 * Supplies the login activity's data calls: a force-update check and an OAuth login that ends with
 * a DhLoginUser. The OAuth config is read once from the DhLoginInstance singleton when the
 * interactor is built, and loginUserWithOAuth picks a path by its grant type. With an
 * authorization code, the code is first exchanged for tokens through an OAuth client created on
 * first use, and the access token then goes to the API client's OAuth login. With the implicit
 * grant, the parameter is used directly as the access token. On both paths the returned user
 * carries the refresh token.
 */
package com.ixlato.lib.login.ui.flow

import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.DhLoginOAuthConfig
import com.ixlato.lib.login.api.DhLoginApiClient
import com.ixlato.lib.login.api.DhLoginOAuthApiClient
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse
import com.ixlato.lib.login.model.DhLoginUser

import io.reactivex.Observable

internal class DhLoginActivityInteractor : DhLoginActivityContract.Interactor {

    private val client: DhLoginApiClient = DhLoginApiClient()

    /**
     * Captured at construction, so a config set on the singleton afterwards is not seen by this
     * instance.
     */
    private val oAuthConfig: DhLoginOAuthConfig? = DhLoginInstance.getInstance().oAuthConfig

    private var oAuthClient: DhLoginOAuthApiClient? = null

    /**
     * Builds the OAuth client the first time it is needed and reuses it for every later call.
     */
    private fun getOAuthClient(): DhLoginOAuthApiClient {
        if (oAuthClient == null) {
            oAuthClient = DhLoginOAuthApiClient()
        }
        return oAuthClient!!
    }

    override fun checkForceUpdate(): Observable<DhForceUpdateResponse> {
        return client.checkForceUpdate()
    }

    private fun useCodeToGetAccessTokenAndGetUser(code: String): Observable<DhLoginUser> {
        return getOAuthClient().getAccessTokenForCode(code)
            .flatMap {
                // A null refresh token makes the !! throw inside flatMap, which ends the stream
                // with a NullPointerException error.
                return@flatMap useAccessTokenAndGetUser(it.accessToken, it.refreshToken!!)
            }

    }

    private fun useAccessTokenAndGetUser(
        accessToken: String,
        refreshToken: String
    ): Observable<DhLoginUser> {
        // Sets the refresh token on the user object from the response and emits that same object.
        return client.loginOAuth(accessToken).map { response ->
            return@map response.user.apply {
                oAuthRefreshToken = refreshToken
            }
        }
    }

    override fun loginUserWithOAuth(param: String): Observable<DhLoginUser> {
        // Runs when the method is called, not on subscribe, so a missing config throws to the
        // caller instead of arriving as an onError.
        if (oAuthConfig == null) {
            throw IllegalArgumentException("Error need to setup the OAuthConfig")
        }
        // Wrapping the parameter in just() delays the grant-type branch and its network calls
        // until subscription.
        return Observable.just(param).flatMap {
            return@flatMap when (this.oAuthConfig.type) {
                DhLoginOAuthConfig.OAuthType.AUTHORIZATION_CODE_GRANT_TYPE -> {
                    this.useCodeToGetAccessTokenAndGetUser(it)
                }

                DhLoginOAuthConfig.OAuthType.IMPLICATE_GRANT_TYPE -> {
                    // The implicit grant gives no refresh token, so an empty string is stored on
                    // the user.
                    this.useAccessTokenAndGetUser(it, "")
                }
            }
        }
    }
}

/*
 * Exchanges a stored refresh token for an access token, then logs in with that access token to get
 * the user, attaching a refresh token to it. The force-update check is passed straight through to
 * the login API client.
 */
package com.ixlato.lib.login.ui.oauth

import com.ixlato.lib.login.api.DhLoginApiClient
import com.ixlato.lib.login.api.DhLoginOAuthApiClient
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse
import com.ixlato.lib.login.model.DhLoginUser
import io.reactivex.Observable

internal class DhLoginOAuthInteractor : DhLoginOAuthContract.Interactor {

    private val oAuthClient = DhLoginOAuthApiClient()
    val client = DhLoginApiClient()

    override fun loginWithRefreshToken(refreshToken: String): Observable<DhLoginUser> {
        return oAuthClient.getRefreshedToken(refreshToken)
            .flatMap { oAuthResponse ->
                client.loginOAuth(oAuthResponse.accessToken).map { loginResponse ->
                    val loginUser = loginResponse.user
                    // Falls back to the token passed in when the reply's refresh token is null or
                    // empty; for example, a reply with "" leaves the caller's token on the user.
                    loginUser.oAuthRefreshToken = if(oAuthResponse.refreshToken.isNullOrEmpty()) refreshToken else oAuthResponse.refreshToken
                    loginUser
                }
            }
    }

    override fun checkForceUpdate(): Observable<DhForceUpdateResponse> {
        return client.checkForceUpdate()
    }
}

/*
 * Declares the view, presenter and interactor roles of the refresh-token login screen; the
 * interactor supplies a force-update check and a login observable, and the presenter reports each
 * outcome back through the view callbacks.
 */
package com.ixlato.lib.login.ui.oauth

import com.ixlato.lib.login.api.responses.DhForceUpdateResponse
import com.ixlato.lib.login.model.DhLoginUser
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhLoginOAuthContract {

    interface View : Mvp.View {
        fun onErrorLoginWithRefreshToken()
        fun setLoggedInWithRefreshToken(loginUser: DhLoginUser)
        fun setCheckForceUpdate(storeUrl: String)
        fun showFullScreenLoading(show: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun loginWithRefreshToken(refreshToken: String)
    }

    interface Interactor {
        fun loginWithRefreshToken(refreshToken: String): Observable<DhLoginUser>

        fun checkForceUpdate(): Observable<DhForceUpdateResponse>
    }
}

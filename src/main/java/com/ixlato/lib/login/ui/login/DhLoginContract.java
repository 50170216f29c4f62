/*
 * Defines the login screen's MVP roles: the presenter runs a force-update check before
 * forgot-password or login, the interactor supplies the Rx streams for those three requests, and
 * the view receives the store URL, the reset email or the logged-in user.
 */
package com.ixlato.lib.login.ui.login;

import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhLoginContract {

    public interface Presenter extends Mvp.Presenter<View> {
        void checkForceUpdateForgot(String email);

        void checkForceUpdateLogin(String email, String password);
    }

    public interface View extends Mvp.View {
        void setCheckForceUpdate(String storeUrl);

        void setForgotPassword(String email);

        void setLoggedIn(DhLoginUser loginUser);
    }

    public interface Interactor {
        Observable<DhForceUpdateResponse> checkForceUpdate();

        Observable<String> forgotPassword(String email);

        Observable<DhLoginUser> login(String email, String password);
    }

}

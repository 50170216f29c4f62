/*
 * Groups the three roles of the login screen: the interactor supplies force-update and OAuth login
 * streams, the presenter subscribes to them, and the view receives a store address or the
 * logged-in user.
 */
package com.ixlato.lib.login.ui.flow;

import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhLoginActivityContract {

    public interface Interactor {

        Observable<DhForceUpdateResponse> checkForceUpdate();

        Observable<DhLoginUser> loginUserWithOAuth(String auth);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void checkForceUpdate();

        void getOAuthToken(String token);
    }

    public interface View extends Mvp.View {

        void setCheckForceUpdate(String storeUrl);

        void setOAuthUserLoggedIn(IDhLoginUser user, String refreshToken, boolean newUser);
    }

}

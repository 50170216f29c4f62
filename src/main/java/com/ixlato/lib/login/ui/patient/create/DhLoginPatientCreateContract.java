/*
 * Declares the MVP contract for patient sign-up: the view calls the presenter's createAccount with
 * four form values, the presenter calls the interactor's createAccount, and the resulting user
 * comes back through the view's onAccountCreated.
 */
package com.ixlato.lib.login.ui.patient.create;

import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhLoginPatientCreateContract {

    public interface Interactor {
        Observable<DhLoginUser> createAccount(String email, String password, String firstName, String lastName);
    }

    public interface View extends Mvp.View {
        void onAccountCreated(IDhLoginUser user);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void createAccount(String email, String password, String firstName, String lastName);
    }
}

package com.ixlato.lib.login.ui.password;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

/**
 * Groups the interfaces for the authenticated password change screen. The interactor emits a
 * Boolean when the server accepts the change, the presenter receives both entered values, and the
 * view is told on success.
 */
public class DhLoginPasswordContract {

    /**
     * -------------- Interactor --------------
     */

    public interface Interactor {

        /**
         * Change the password.
         *
         * @param password
         * @param verifyPassword
         * @return
         */
        Observable<Boolean> createPassword(String password, String verifyPassword);
    }

    /**
     * -------------- PRESENTER --------------
     */

    /**
     * Handle the view interactions
     */
    public interface Presenter extends Mvp.Presenter<View> {

        /**
         * @param password
         * @param verifyPassword
         */
        void createPassword(String password, String verifyPassword);
    }


    /**
     * -------------- VIEW --------------
     */

    /**
     * Interacts with the user
     */
    public interface View extends Mvp.View {

        /**
         * The password has been created
         */
        void onPasswordCreated();
    }
}

package com.ixlato.lib.login.ui.npi.create;

import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.login.model.IDhLoginUser;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

/**
 * Groups the interactor, presenter and view interfaces for the NPI account creation screen. The
 * interactor yields the created user as an Observable, the presenter receives the raw form values
 * including the verify password, and the view is told once the account exists.
 */
public class DhLoginNpiCreateAccountContract {

    /**
     * -------------- Interactor --------------
     */

    /**
     * Handles the work that creates a npi2 user account
     */
    public interface Interactor {
        /**
         * Creates a npi2 new user account
         *
         * @param npiNumber
         * @param verifyPassword
         * @return the created {@link DhLoginUser}
         */
        Observable<DhLoginUser> createAccount(String npiNumber, String email, String password, String verifyPassword);
    }


    /**
     * -------------- PRESENTER --------------
     */

    /**
     * Handle the view interactions
     */
    public interface Presenter extends Mvp.Presenter<View> {

        /**
         * User wants to create an account
         *
         * @param npiNumber
         * @param email
         * @param password
         * @param verifyPassword
         */
        void createAccount(String npiNumber, String email, String password, String verifyPassword);
    }


    /**
     * -------------- VIEW --------------
     */

    /**
     * Interacts with the user
     */
    public interface View extends Mvp.View {

        /**
         * The user account has been created
         *
         * @param user
         */
        void onAccountCreated(IDhLoginUser user);
    }
}

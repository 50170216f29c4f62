/*
 * Declares the MVP contract for the terms screen: the presenter loads the terms text and submits
 * acceptance, reporting back through setTerms and onTermsAccepted.
 */
package com.ixlato.lib.login.ui.terms;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhLoginTermsContract {

    public interface Interactor {
        Observable<Boolean> acceptTerms();

        Observable<String> getTerms();
    }

    public interface View extends Mvp.View {
        void onTermsAccepted();

        void setTerms(String terms);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void acceptTerms();

        void getTerms();
    }
}

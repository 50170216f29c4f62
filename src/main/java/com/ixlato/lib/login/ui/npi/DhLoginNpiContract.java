/*
 * Groups the NPI step's MVP interfaces: the presenter validates a number, the interactor returns
 * an Observable that emits it, and the view receives it once valid.
 */
package com.ixlato.lib.login.ui.npi;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhLoginNpiContract {

    public interface View extends Mvp.View {

        void onNpiNumberValid(String npiNumber);

    }

    public interface Presenter extends Mvp.Presenter<View> {

        void validateNpiNumber(String npiNumber);

    }

    public interface Interactor {

        Observable<String> validateNpiNumber(String npiNumber);

    }

}

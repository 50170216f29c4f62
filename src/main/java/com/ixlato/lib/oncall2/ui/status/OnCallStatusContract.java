/*
 * MVP contract for the on-call status: the view shows a status string, the presenter fetches it,
 * and the interactor emits it as an observable.
 */
package com.ixlato.lib.oncall2.ui.status;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class OnCallStatusContract {

    public interface View extends Mvp.View {
        void setStatus(String status);
    }

    public interface Presenter extends Mvp.Presenter<OnCallStatusContract.View> {
        void getStatus();
    }

    public interface Interactor {
        Observable<String> getStatus();
    }
}

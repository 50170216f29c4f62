/*
 * Runs the sign-up request for the create-account view: it shows progress, subscribes to the
 * interactor's create-then-login stream through the base presenter's scheduler and turns either
 * outcome into view callbacks. The subscription is registered with addDisposable.
 */
package com.ixlato.lib.login.ui.patient.create;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginPatientCreatePresenter extends BasePresenterRx2<DhLoginPatientCreateContract.View> implements DhLoginPatientCreateContract.Presenter {

    private DhLoginPatientCreateContract.Interactor interactor;


    /**
     * Default wiring uses the scheduler from subscribeIoObserveAndroidMain, the API error handler
     * and a default interactor; the public constructor lets other collaborators be supplied.
     */
    public static DhLoginPatientCreatePresenter newInstance() {
        return new DhLoginPatientCreatePresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhLoginPatientCreateInteractor());
    }


    public DhLoginPatientCreatePresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhLoginPatientCreateContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void createAccount(String email, String password, String firstName, String lastName) {
        getView().showProgress(true);
        addDisposable(interactor.createAccount(email, password, firstName, lastName)
                .compose(getScheduler().<DhLoginUser>schedule())
                .subscribe(new Consumer<DhLoginUser>() {
                    @Override
                    public void accept(DhLoginUser user) {
                        // The view receives the user before the progress indicator is turned off.
                        getView().onAccountCreated(user);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error handler turns the throwable into the message string passed to
                        // displayError, after which progress is hidden the same way as on success.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}

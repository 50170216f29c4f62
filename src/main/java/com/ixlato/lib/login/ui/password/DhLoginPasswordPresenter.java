/*
 * Runs a password change for the attached view: it shows progress, subscribes to the interactor's
 * Observable through the base class scheduler and reports either success or a handled error
 * message. newInstance wires the interactor with the caller's auth token. The subscription is
 * registered with addDisposable, and progress is turned off on both outcomes.
 */
package com.ixlato.lib.login.ui.password;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginPasswordPresenter extends BasePresenterRx2<DhLoginPasswordContract.View>
        implements DhLoginPasswordContract.Presenter {

    private DhLoginPasswordContract.Interactor interactor;

    /**
     * Constructor
     *
     * @param scheduler
     * @param errorHandler
     * @param interactor
     */
    public DhLoginPasswordPresenter(
            IObservableSchedulerRx2 scheduler,
            Mvp.ErrorHandler errorHandler,
            DhLoginPasswordContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static DhLoginPasswordPresenter newInstance(String authToken) {
        return new DhLoginPasswordPresenter(
                IObservableSchedulerRx2.subscribeComputationObserveAndroidMain(),
                new DhApi2RxErrorHandler(),
                new DhLoginPasswordInteractor(authToken));
    }

    @Override
    public void createPassword(String password, String verifyPassword) {
        getView().showProgress(true);
        addDisposable(interactor.createPassword(password, verifyPassword)
                .compose(getScheduler().<Boolean>schedule())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean response) {
                                   // The Boolean value is ignored; any emitted value counts as
                                   // success.
                                   getView().onPasswordCreated();
                                   getView().showProgress(false);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                // The error handler turns the Throwable into a message string for
                                // the view; progress is then hidden just as on success.
                                getView().displayError(getErrorHandler().onError(error));
                                getView().showProgress(false);
                            }
                        }
                ));
    }
}

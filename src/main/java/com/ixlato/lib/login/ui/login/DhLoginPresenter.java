/*
 * Drives the login screen. Each public entry first asks the interactor whether a forced update is
 * required and, if so, sends the store URL to the view instead of continuing. When no update is
 * forced, or the check itself fails, it goes on to the forgot-password or login request. Those
 * requests show progress while running, pass the result or the error handler's message to the
 * view, and hide progress either way. Every subscription is registered with addDisposable and runs
 * on the schedulers given at construction.
 */
package com.ixlato.lib.login.ui.login;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginPresenter extends BasePresenterRx2<DhLoginContract.View> implements DhLoginContract.Presenter {

    private DhLoginContract.Interactor interactor;

    public DhLoginPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhLoginContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Subscribes on the computation scheduler, observes on the Android main thread, and uses a new
     * DhLoginInteractor with its own API client.
     */
    public static DhLoginPresenter newInstance() {
        return new DhLoginPresenter(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain(),
                new DhApi2RxErrorHandler(false, false), new DhLoginInteractor());
    }

    @Override
    public void checkForceUpdateForgot(final String email) {
        addDisposable(interactor.checkForceUpdate().compose(getScheduler().schedule()).subscribe(new Consumer<DhForceUpdateResponse>() {
            @Override
            public void accept(DhForceUpdateResponse dhForceUpdateResponse) {
                // A forced update stops the flow here, so the forgot-password request is never
                // sent.
                if (dhForceUpdateResponse.isForceUpdate()) {
                    getView().setCheckForceUpdate(dhForceUpdateResponse.getStoreUrl());
                } else {
                    forgotPassword(email);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed check does not block the user; the request is sent anyway.
                forgotPassword(email);
            }
        }));
    }

    @Override
    public void checkForceUpdateLogin(final String email, final String password) {
        addDisposable(interactor.checkForceUpdate().compose(getScheduler().schedule()).subscribe(new Consumer<DhForceUpdateResponse>() {
            @Override
            public void accept(DhForceUpdateResponse dhForceUpdateResponse) {
                // Same branching as for forgot password: a forced update replaces the login
                // attempt.
                if (dhForceUpdateResponse.isForceUpdate()) {
                    getView().setCheckForceUpdate(dhForceUpdateResponse.getStoreUrl());
                } else {
                    login(email, password);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An error in the update check still goes on to attempt login.
                login(email, password);
            }
        }));
    }

    /**
     * Public, so it can also be called directly, skipping the update check.
     */
    public void forgotPassword(final String email) {
        // Progress is switched on before subscribing and switched off in both callbacks, after the
        // view has been given the result or the error.
        getView().showProgress(true);

        addDisposable(interactor.forgotPassword(email)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String springEmail) {
                        // springEmail is the email passed in, echoed back by the interactor.
                        getView().setForgotPassword(springEmail);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    public void login(final String email, final String password) {
        getView().showProgress(true);

        addDisposable(interactor.login(email, password).compose(getScheduler().schedule()).subscribe(new Consumer<DhLoginUser>() {
            @Override
            public void accept(DhLoginUser dhLoginUser) {
                getView().setLoggedIn(dhLoginUser);
                getView().showProgress(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The error handler turns the throwable into what displayError shows.
                getView().displayError(getErrorHandler().onError(throwable));
                getView().showProgress(false);
            }
        }));
    }
}

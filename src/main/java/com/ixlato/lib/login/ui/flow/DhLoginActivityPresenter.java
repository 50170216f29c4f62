/*
 * Runs the login screen's two background calls and reports their results to the view. Each call
 * takes an Observable from the interactor, applies the scheduler's transformer, subscribes, and
 * hands the subscription to addDisposable from the base presenter. checkForceUpdate acts only when
 * the response asks for an update and drops errors, while getOAuthToken shows progress first and
 * hides it after either the user or the handled error reaches the view.
 */
package com.ixlato.lib.login.ui.flow;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse;
import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

public class DhLoginActivityPresenter extends BasePresenterRx2<DhLoginActivityContract.View>
        implements DhLoginActivityContract.Presenter {

    private final DhLoginActivityContract.Interactor interactor;

    public DhLoginActivityPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler,
                                    DhLoginActivityContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Wires default collaborators: the scheduler from subscribeIoObserveAndroidMain, an error
     * handler built with both flags false, and a new interactor.
     */
    public static DhLoginActivityPresenter newInstance() {
        return new DhLoginActivityPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler(false, false), new DhLoginActivityInteractor());
    }

    @Override
    public void checkForceUpdate() {
        addDisposable(interactor.checkForceUpdate()
                .compose(getScheduler().schedule())
                .subscribeWith(new DisposableObserver<DhForceUpdateResponse>() {

                    @Override
                    public void onComplete() {
                        // No op
                    }

                    // With onComplete and onError empty, a failed check leaves the screen
                    // unchanged and shows no error.
                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onNext(final DhForceUpdateResponse response) {
                        // When no update is forced nothing reaches the view.
                        if (response.isForceUpdate()) {
                            getView().setCheckForceUpdate(response.getStoreUrl());
                        }
                    }
                }));
    }

    @Override
    public void getOAuthToken(String token) {
        // Progress is shown before subscribing, so both consumers below hide it again once they
        // have updated the view.
        getView().showProgress(true);
        addDisposable(interactor.loginUserWithOAuth(token).compose(getScheduler().schedule())
                .subscribe(new Consumer<DhLoginUser>() {
                    @Override
                    public void accept(DhLoginUser user) {
                        // The refresh token is read from the returned user, and newUser is always
                        // false on this path.
                        getView().setOAuthUserLoggedIn(user, user.getOAuthRefreshToken(), false);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error handler turns the throwable into what displayError takes, and
                        // progress is hidden afterwards.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

}

/*
 * Gets the status string from the interactor on the configured scheduler and passes it to the
 * view. Failures go through the error handler and reach the view's `displayError`. Every call adds
 * a new disposable, which is handed to the base presenter's `addDisposable`.
 */
package com.ixlato.lib.oncall2.ui.status;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class OnCallStatusPresenter extends BasePresenterRx2<OnCallStatusContract.View> implements OnCallStatusContract.Presenter {
    private final OnCallStatusContract.Interactor interactor;

    public OnCallStatusPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, OnCallStatusContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static OnCallStatusPresenter newInstance() {
        return new OnCallStatusPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new OnCallStatusInteractor());
    }

    @Override
    public void getStatus() {
        // Progress is switched on here and off in both consumers. The bottom button view ignores
        // this call.
        getView().showProgress(true);
        addDisposable(interactor.getStatus().compose(this.<String>getScheduler().<String>schedule())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        getView().setStatus(s);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Here the view gets the handler's message. The bottom button replaces
                        // that message with its offline text.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}

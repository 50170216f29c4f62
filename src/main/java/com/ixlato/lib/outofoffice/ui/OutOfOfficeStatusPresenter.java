/*
 * Loads the out-of-office status for a view through an interactor. It shows progress, runs the
 * request on the threads chosen by the injected scheduler, and then hands the view either the
 * status or an error message from the error handler. Its subscription is registered with
 * addDisposable from the base presenter.
 */
package com.ixlato.lib.outofoffice.ui;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class OutOfOfficeStatusPresenter extends BasePresenterRx2<OutOfOfficeStatusContract.View>
        implements OutOfOfficeStatusContract.Presenter {

    private final OutOfOfficeStatusContract.Interactor interactor;

    public OutOfOfficeStatusPresenter(IObservableSchedulerRx2 scheduler,
                               Mvp.ErrorHandler errorHandler,
                               OutOfOfficeStatusContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Default wiring: requests subscribe on the I/O scheduler and report on the Android main
     * thread, with the shared API error handler and an interactor that makes its own client.
     */
    public static OutOfOfficeStatusPresenter newInstance() {
        return new OutOfOfficeStatusPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler(),
                new OutOfOfficeStatusInteractor());
    }

    @Override
    public void getStatus() {
        // Progress is shown before the call and hidden on both paths, ahead of setStatus or
        // displayError.
        getView().showProgress(true);
        addDisposable(
                interactor.getStatus()
                        .compose(getScheduler().<OutOfOfficeStatus>schedule())
                        .subscribe(new Consumer<OutOfOfficeStatus>() {
                            @Override
                            public void accept(OutOfOfficeStatus status) throws Exception {
                                getView().showProgress(false);
                                getView().setStatus(status);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().showProgress(false);
                                // The view gets the text from the error handler, not the raw
                                // throwable.
                                getView().displayError(getErrorHandler().onError(throwable));
                            }
                        }));
    }
}

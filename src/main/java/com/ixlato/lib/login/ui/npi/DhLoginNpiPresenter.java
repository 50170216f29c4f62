/*
 * Runs NPI validation for the view: it shows progress, subscribes to the interactor through the
 * scheduler's transformer, and on either outcome informs the view and then hides progress. The
 * subscription is registered with addDisposable on the base presenter. Errors are turned into a
 * message by the error handler and shown through displayError, so the view never sees the raw
 * throwable.
 */
package com.ixlato.lib.login.ui.npi;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginNpiPresenter extends BasePresenterRx2<DhLoginNpiContract.View> implements DhLoginNpiContract.Presenter {

    private DhLoginNpiContract.Interactor interactor;

    public DhLoginNpiPresenter(IObservableSchedulerRx2 scheduler,
                               Mvp.ErrorHandler errorHandler,
                               DhLoginNpiContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static DhLoginNpiPresenter newInstance() {
        // Wires the scheduler from subscribeIoObserveAndroidMain, a DhApi2RxErrorHandler and a
        // default interactor; the constructor accepts substitutes.
        return new DhLoginNpiPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                                       new DhApi2RxErrorHandler(),
                                       new DhLoginNpiInteractor());
    }

    @Override
    public void validateNpiNumber(String npiNumber) {
        getView().showProgress(true);
        addDisposable(interactor.validateNpiNumber(npiNumber).compose(getScheduler().schedule())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String npiNumber) {
                        // The view is told about the valid number before progress is hidden.
                        getView().onNpiNumberValid(npiNumber);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error handler converts the throwable into the string the view
                        // displays; progress is hidden afterwards, as on success.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}

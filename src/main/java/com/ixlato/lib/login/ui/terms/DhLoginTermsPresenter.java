/*
 * Connects the terms view to its interactor: getTerms loads the text into setTerms and acceptTerms
 * reports onTermsAccepted. Both follow the same pattern: show progress, subscribe through the base
 * presenter's scheduler, register the subscription with addDisposable, and on completion call the
 * view's result callback or displayError with the handler's message, hiding progress last.
 */
package com.ixlato.lib.login.ui.terms;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhLoginTermsPresenter extends BasePresenterRx2<DhLoginTermsContract.View> implements DhLoginTermsContract.Presenter {

    private DhLoginTermsContract.Interactor interactor;


    /**
     * Default wiring builds the interactor from the auth token and uses the scheduler from
     * subscribeComputationObserveAndroidMain, not the IO variant used by the create-account
     * presenter.
     */
    public static DhLoginTermsPresenter newInstance(String authToken) {
        return new DhLoginTermsPresenter(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhLoginTermsInteractor(authToken));
    }


    public DhLoginTermsPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhLoginTermsContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }


    @Override
    public void acceptTerms() {
        getView().showProgress(true);
        addDisposable(interactor.acceptTerms()
                .compose(getScheduler().<Boolean>schedule())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // onTermsAccepted runs before progress is hidden; the emitted Boolean is
                        // not inspected, and the interactor only emits true.
                        getView().onTermsAccepted();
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


    @Override
    public void getTerms() {
        getView().showProgress(true);
        addDisposable(interactor.getTerms()
                .compose(getScheduler().<String>schedule())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String terms) {
                        getView().setTerms(terms);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed fetch reaches the controller's displayError, which leaves the
                        // buttons disabled because no acceptance is in flight.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}

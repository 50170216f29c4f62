/*
 * Presenter for the tab-type screen. getTypes shows progress, requests the tabs from the
 * interactor on the injected scheduler, and on success hides progress and passes the tabs to the
 * view. Failures go to OnErrorRx2, which receives the view and the error handler. The subscription
 * is added to the base disposables.
 */
package com.ixlato.lib.messaging.ui.addrecipient.type;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.messaging.model.DhTab;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DhMessageTabTypePresenter extends BasePresenterRx2<DhMessageTabTypeContract.View>
        implements DhMessageTabTypeContract.Presenter {

    private DhMessageTabTypeContract.Interactor interactor;

    public DhMessageTabTypePresenter(DhMessageTabTypeContract.Interactor interactor,
                                     Mvp.ErrorHandler errorHandler,
                                     IObservableSchedulerRx2 scheduler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Default wiring: a live interactor, the API error handler, and a scheduler whose name says it
     * subscribes on IO and observes on the Android main thread.
     */
    public static DhMessageTabTypePresenter newInstance() {
        return new DhMessageTabTypePresenter(new DhMessageTabTypeInteractor(),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override public void getTypes() {
        getView().showProgress(true);

        Disposable disposable = interactor.getTypes()
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<DhTab>>() {
                    @Override
                    public void accept(List<DhTab> response) {
                        // Progress is hidden before the tabs are set. On failure only OnErrorRx2
                        // runs, so this line is skipped.
                        getView().showProgress(false);
                        getView().setTypes(response);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler()));

        addDisposable(disposable);
    }
}

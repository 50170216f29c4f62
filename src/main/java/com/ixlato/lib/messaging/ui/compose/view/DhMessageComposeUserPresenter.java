/*
 * Runs recipient searches for the compose view and keeps only the newest one active. Each call
 * cancels the search still running, clears suggestions when the query is empty, and otherwise
 * subscribes to the interactor through the scheduler. The view then gets the results or an error.
 * The stored disposable is shared state between calls.
 */
package com.ixlato.lib.messaging.ui.compose.view;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class DhMessageComposeUserPresenter extends BasePresenterRx2<DhMessageComposeUserContract.View>
        implements DhMessageComposeUserContract.Presenter {

    private DhMessageComposeUserContract.Interactor interactor;

    private Disposable searchDisposable;

    public DhMessageComposeUserPresenter(Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler, DhMessageComposeUserContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Wires the default collaborators: the API error handler, a scheduler that subscribes on IO
     * and observes on the Android main thread, and the API-backed interactor.
     */
    public static DhMessageComposeUserPresenter newInstance() {
        return new DhMessageComposeUserPresenter(
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhMessageComposeUserInteractor());
    }

    @Override
    public void searchRecipients(String query) {
        // Any earlier search still in flight is cancelled so its result cannot replace newer ones.
        boolean cancelled = searchDisposable != null && !searchDisposable.isDisposed();
        if (cancelled) {
            searchDisposable.dispose();
        }
        // An empty or null query clears the suggestions. It makes no network call and only turns
        // progress off when it cancelled an earlier search.
        if (DhUtils.isEmpty(query)) {
            if (cancelled) {
                getView().showProgress(false);
            }
            getView().setSearchedRecipients(Collections.<IDhSender>emptyList());
            return;
        }
        getView().showProgress(true);
        // The composed scheduler delivers results on the main thread, so the consumer below can
        // touch the view directly; failures go to `OnErrorRx2` with the view and error handler
        // instead of this consumer.
        Disposable disposable = interactor.searchRecipients(query)
                .compose(getScheduler().schedule())
                .subscribe(
                        new Consumer<List<IDhSender>>() {
                            @Override
                            public void accept(List<IDhSender> recipients) {
                                // Results are set before progress is hidden, so the spinner stays
                                // up until the suggestions are in place.
                                getView().setSearchedRecipients(recipients);
                                getView().showProgress(false);
                            }
                        },
                        new OnErrorRx2(getView(), this.getErrorHandler()));
        // The subscription is registered with the base presenter and also kept here, because the
        // next call to this method needs it to cancel a search still in flight.
        addDisposable(disposable);
        searchDisposable = disposable;
    }
}

/*
 * Fetches PDF bytes for a URL through the interactor and hands them to the view. The stream runs
 * on the injected scheduler, and the subscription is registered with the base presenter through
 * addDisposable. The progress indicator is shown before the request and hidden after setPdf
 * succeeds. Failures go to OnErrorRx2 together with the view and error handler.
 */
package com.ixlato.lib.pdfviewer.ui;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhPdfViewerPresenter extends BasePresenterRx2<DhPdfViewerContract.View> implements DhPdfViewerContract.Presenter {
    private final DhPdfViewerContract.Interactor interactor;

    public DhPdfViewerPresenter(final IObservableSchedulerRx2 scheduler,
                                final Mvp.ErrorHandler errorHandler,
                                final DhPdfViewerContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getPdf(final String url) {
        // Progress is turned off only in the success consumer here; the error path is routed to
        // OnErrorRx2.
        getView().showProgress(true);
        addDisposable(interactor.getPdf(url)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<byte[]>() {
                               @Override
                               public void accept(byte[] pdfBytes) {
                                   // setPdf runs before progress is hidden, so the loading view
                                   // stays up until the pages are set.
                                   getView().setPdf(pdfBytes);
                                   getView().showProgress(false);
                               }
                           },
                        new OnErrorRx2(getView(), getErrorHandler())));
    }
}

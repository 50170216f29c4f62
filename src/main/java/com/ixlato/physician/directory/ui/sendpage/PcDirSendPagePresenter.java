/*
 * Runs a page send through the interactor on the scheduler it was given and turns the outcome into
 * view calls. newInstance wires in the default interactor, the API error handler and the
 * subscribeIoObserveAndroidMain scheduler. Progress is switched on before subscribing and switched
 * off in both result paths, after the success or error call.
 */
package com.ixlato.physician.directory.ui.sendpage;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class PcDirSendPagePresenter extends BasePresenterRx2<PcDirSendPageContract.View> implements PcDirSendPageContract.Presenter
{
    private final PcDirSendPageContract.Interactor interactor;

    public PcDirSendPagePresenter(PcDirSendPageContract.Interactor interactor, Mvp.ErrorHandler errorHandler,
                                IObservableSchedulerRx2 scheduler)
    {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void sendPage(String message)
    {
        getView().showProgress(true);
        // The subscription is passed to the base class through addDisposable, and compose applies
        // the scheduler's threading to the stream.
        addDisposable(interactor.sendPage(message).compose(getScheduler().<Boolean>schedule()).subscribe(new Consumer<Boolean>()
        {
            @Override
            public void accept(Boolean successful) throws Exception
            {
                // A page the server reports as not sent shows as an error; the screen stays open.
                if (successful) {
                    getView().pageSent();
                } else {
                    // A false result becomes an IllegalStateException so it goes through the same
                    // error handler as a failed request and produces a message the view can show.
                    getView().displayError(getErrorHandler().onError(new IllegalStateException("Page not sent")));
                }
                getView().showProgress(false);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                // On the fragment, displayError also re-enables the send button.
                getView().displayError(getErrorHandler().onError(throwable));
                getView().showProgress(false);
            }
        }));
    }

    public static PcDirSendPagePresenter newInstance(String id)
    {
        return new PcDirSendPagePresenter(new PcDirSendPageInteractor(id), new DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }
}

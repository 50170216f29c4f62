/*
 * Loads one content item through the interactor and pushes its title and parts to the view, with a
 * progress indicator shown while the load runs. The stream is composed with the presenter's
 * scheduler, which newInstance picks. The subscription is registered through addDisposable. A
 * failure goes through the error handler, and its result is what the view displays.
 */
package com.ixlato.lib.content3.ui.detail;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

public class DhContent3DetailPresenter extends BasePresenterRx2<DhContent3DetailContract.View> implements DhContent3DetailContract.Presenter {
    private DhContent3DetailContract.Interactor interactor;

    public DhContent3DetailPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhContent3DetailContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    /**
     * Wires the presenter with its default scheduler, error handler and an interactor built from
     * the content id and settings.
     */
    public static DhContent3DetailPresenter newInstance(String id, DhContent3DetailSettings settings) {
        return new DhContent3DetailPresenter(
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler(),
                new DhContent3DetailInteractor(id, settings)
        );
    }

    @Override
    public void getContent() {
        // Progress is switched on before subscribing, and both the success path and the error path
        // switch it off again.
        getView().showProgress(true);
        addDisposable(interactor.getContent().compose(getScheduler().schedule()).subscribe(
                new Consumer<DhContent3DetailContract.ViewModel>() {
                    @Override
                    public void accept(DhContent3DetailContract.ViewModel viewModel) {
                        DhContent3DetailContract.View view = getView();
                        view.setContentTitle(viewModel.getTitle());
                        view.setContentParts(viewModel.getParts());
                        view.showProgress(false);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DhContent3DetailContract.View view = getView();
                        // The error handler turns the throwable into the value that displayError
                        // accepts.
                        view.displayError(getErrorHandler().onError(throwable));
                        view.showProgress(false);
                    }
                }
        ));
    }
}

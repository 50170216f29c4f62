/*
 * Drives the media grid view. It asks the interactor for the merged item stream, applies the
 * presenter's scheduler, and pushes each emitted list to the view while toggling the progress
 * indicator.
 */
package com.ixlato.lib.medialibrary.views.grid;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DhMediaLibGridPresenter extends BasePresenterRx2<DhMediaLibGridContract.View> implements DhMediaLibGridContract.Presenter {

    private final DhMediaLibGridContract.Interactor interactor;

    public DhMediaLibGridPresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhMediaLibGridContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static DhMediaLibGridPresenter newInstance() {
        return new DhMediaLibGridPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhMediaLibGridInteractor());
    }

    @Override
    public void getItems() {
        // Disposing earlier subscriptions first keeps repeated calls from leaving older streams
        // still delivering lists to the view.
        disposeDisposables();
        getView().showProgress(true);
        addDisposable(interactor.getItems()
                .compose(getScheduler().<List<IDhMediaLibItem>>schedule())
                .subscribe(new Consumer<List<IDhMediaLibItem>>() {
                    @Override
                    public void accept(List<IDhMediaLibItem> items) throws Exception {
                        // Runs for every list the stream emits, not only the first, so later
                        // repository changes refresh the grid. Errors go instead to OnErrorRx2
                        // with the view and error handler.
                        getView().setItems(items);
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler())));
    }

}

/*
 * Loads the items of one group for the view and keeps them between calls. getItems subscribes to
 * the interactor with the io-then-Android-main scheduler, stores the resulting list and pushes it
 * to the view. Failures go through the error handler to displayError, and either way the progress
 * indicator is turned off. The subscription is registered with the base presenter via
 * addDisposable. Later calls reuse the stored list instead of fetching again.
 */
package com.ixlato.physician.directory.ui.groups;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.physician.directory.models.IDirectoryItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class PcDirGroupsPresenter extends BasePresenterRx2<PcDirGroupsContract.View>
        implements PcDirGroupsContract.Presenter {

    private final PcDirGroupsContract.Interactor interactor;
    private ArrayList<IDirectoryItem> items;

    public PcDirGroupsPresenter(
            PcDirGroupsContract.Interactor interactor,
            Mvp.ErrorHandler errorHandler,
            IObservableSchedulerRx2 schedulerRx2) {
        super(schedulerRx2, errorHandler);

        this.interactor = interactor;
    }

    /**
     * Builds the production wiring; the three-argument constructor lets other interactors, error
     * handlers or schedulers be passed in.
     */
    public static PcDirGroupsPresenter newInstance(String groupId, String searchType) {
        return new PcDirGroupsPresenter(
                new PcDirGroupsInteractor(groupId, searchType),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getItems() {
        // A fetch runs only while nothing is cached, and an empty result counts as nothing, so the
        // next call, such as the next onResume, fetches again.
        if(items == null || items.size() == 0 ) {
            if (getNullableView() != null) {
                getView().showProgress(true);
            }
            final Disposable disposable = interactor.getGroups()
                    .compose(getScheduler().<PcDirGroupsContract.ViewModel>schedule())
                    .subscribe(new Consumer<PcDirGroupsContract.ViewModel>() {
                        @Override
                        public void accept(PcDirGroupsContract.ViewModel viewModel) {
                            // Caching the list here is what lets the else branch below skip the
                            // network on later calls.
                            items = viewModel.getItems();
                            getView().setItems(items);
                            getView().showProgress(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            getView().displayError(getErrorHandler().onError(throwable));
                            getView().showProgress(false);
                        }
                    });
            addDisposable(disposable);
        } else {
            if (getNullableView() != null) {
                getView().setItems(items);
            }
        }
    }
}

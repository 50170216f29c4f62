/*
 * Connects the entry screen to the interactor for deleting an item and editing its notes. Each
 * action shows progress, runs the interactor's stream through the presenter's scheduler and
 * registers the subscription with the base class through addDisposable. Success notifies the view
 * and then hides progress, while errors go to OnErrorRx2 together with the error handler.
 * newInstance wires IO subscription with main-thread observation, the API error handler and the
 * default interactor.
 */
package com.ixlato.lib.medialibrary.views.entry;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Presenter handles editing or deletion of a media entry.
 */
public class DhMediaLibEntryPresenter extends BasePresenterRx2<DhMediaLibEntryContract.View>
        implements DhMediaLibEntryContract.Presenter {

    public static final String TAG = DhMediaLibEntryPresenter.class.getSimpleName();

    private final DhMediaLibEntryContract.Interactor interactor;

    public DhMediaLibEntryPresenter(final IObservableSchedulerRx2 scheduler,
                                    final Mvp.ErrorHandler errorHandler,
                                    final DhMediaLibEntryContract.Interactor interactor) {

        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    public static DhMediaLibEntryPresenter newInstance() {
        // Results are observed on the Android main thread, so the view callbacks below touch UI
        // safely.
        return new DhMediaLibEntryPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new DhApi2RxErrorHandler(), new DhMediaLibEntryInteractor());
    }

    // region DhMediaLibEntryContract.Presenter
    @Override public void deleteItem(final IDhMediaLibItem mediaLibItem) {
        getView().showProgress(true);

        // Completable streams need scheduleCompletable, while editItem's Observable uses
        // schedule().
        addDisposable(interactor.deleteItem(mediaLibItem)
                .compose(getScheduler().scheduleCompletable())
                .subscribeWith(new DisposableCompletableObserver() {

                    @Override public void onComplete() {
                        // The view is told about the deletion before progress is hidden; in the
                        // hosting activity this call finishes the screen.
                        getView().onDeleteComplete();
                        getView().showProgress(false);
                    }

                    @Override public void onError(final Throwable e) {
                        new OnErrorRx2(getView(), getErrorHandler()).accept(e);
                    }
                }));
    }

    @Override public void editItem(final IDhMediaLibItem mediaLibItem, final String newNotes) {
        getView().showProgress(true);

        addDisposable(interactor.editItem(mediaLibItem, newNotes)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<Boolean>() {
                   @Override
                    public void accept(Boolean aBoolean) {
                       // A remote edit the server answers with false shows as an error; the
                       // screen stays open.
                       if (!aBoolean) {
                           new OnErrorRx2(getView(), getErrorHandler()).accept(
                                   new IllegalStateException("Error cannot update item: " + mediaLibItem));
                           return;
                       }
                       // Only a true result reaches this line, and the order matches deleteItem:
                       // notify first, then hide progress.
                       getView().onEditComplete();
                       getView().showProgress(false);
                   }
                }, new OnErrorRx2(getView(), getErrorHandler())));
    }
}

/*
 * Drives the notes list screen. Each call shows progress, subscribes to the interactor through the
 * injected scheduler, registers the subscription with addDisposable, and pushes the items or an
 * error to the view. The last search query is kept so that a delete reloads the same list the user
 * was viewing; an empty query falls back to the full list.
 */
package com.ixlato.lib.notes.ui.list;

import android.content.Context;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.notes.model.DhNotesInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DhNotesPresenter extends BasePresenterRx2<DhNotesContract.View> implements DhNotesContract.Presenter {


    private final DhNotesContract.Interactor interactor;
    /**
     * Last value passed to searchNotes; it stays unset until the first search, and deleteNote
     * reloads with it.
     */
    private String query;

    public static DhNotesPresenter newInstance(Context context) {

        // Default wiring uses the scheduler from subscribeIoObserveAndroidMain, the API error
        // handler and a DhNotesInteractor on the given context; the public constructor accepts any
        // of these instead.
        return new DhNotesPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhNotesInteractor(context));
    }

    public DhNotesPresenter(IObservableSchedulerRx2 scheduler,
                            Mvp.ErrorHandler errorHandler,
                            DhNotesContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;

    }

    @Override
    public void deleteNote(DhNotesInterface dni) {
        // The view may be detached here, so every view access in this method goes through
        // getNullableView.
        if (getNullableView() != null) {
            getNullableView().showProgress(true);
        }
        addDisposable(interactor.deleteNote(dni)
                .compose(getScheduler().<Boolean>schedule()).subscribe(
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) {
                                if (getNullableView() != null) {
                                    getNullableView().showProgress(false);
                                    // Reloads after the delete whatever the returned Boolean is,
                                    // but only while a view is attached.
                                    searchNotes(query);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (getNullableView() != null) {
                                    getNullableView().displayError(getErrorHandler().onError(throwable));
                                    getNullableView().showProgress(false);
                                }

                            }
                        }));

    }

    @Override
    public void getNotes() {
        getView().showProgress(true);
        addDisposable(interactor.getNotes().compose(this.<List<DhNotesInterface>>getScheduler().schedule())
                .subscribe(new Consumer<List<DhNotesInterface>>() {
                    @Override
                    public void accept(List<DhNotesInterface> notes) {
                        getView().setNotes(notes);
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler())));
    }


    @Override
    public void searchNotes(String query) {
        this.query = query;
        // An empty query means the full list, so getNotes runs and its response is mapped as a
        // non-search result.
        if (DhUtils.isEmpty(query)) {
            getNotes();
        } else {
            getView().showProgress(true);
            addDisposable(interactor.searchNotes(query).compose(this.<List<DhNotesInterface>>getScheduler().schedule())
                    .subscribe(new Consumer<List<DhNotesInterface>>() {
                        @Override
                        public void accept(List<DhNotesInterface> notes) {
                            getView().setNotes(notes);
                            getView().showProgress(false);
                        }
                    }, new OnErrorRx2(getView(), getErrorHandler())));
        }


    }
}

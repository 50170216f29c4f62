/*
 * Loads a category through its interactor, either the top level or one id, and caches it in
 * category. It then feeds the view with name, search visibility and items, adding a description
 * row first when one exists. getItems reuses the cache when it holds items. searchItems with empty
 * text, or before any category is loaded, falls back to getItems. Requests run through the
 * scheduler from subscribeIoObserveAndroidMain and are registered with addDisposable. The cache
 * survives through saveState and restoreState.
 */
package com.ixlato.lib.content3.ui.category;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhCategory3Presenter extends BasePresenterRx2<DhCategory3Contract.View> implements DhCategory3Contract.Presenter {

    private static final String OUT_STATE_CATEGORY = "out_state_category";
    private final DhCategory3Contract.Interactor interactor;

    /**
     * Null until the first successful load or a restore; search rules are read from it.
     */
    private DhCategory3Top category;

    @NonNull
    public static DhCategory3Presenter newInstance(String id) {
        return new DhCategory3Presenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhCategory3Interactor(id));
    }

    @NonNull
    public static DhCategory3Presenter newInstanceTop() {
        // Presenter for the top-level list, with no id.
        return new DhCategory3Presenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler(), new DhCategory3TopInteractor());
    }

    public DhCategory3Presenter(@NonNull IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhCategory3Contract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    private void setupItems(DhCategory3Contract.View view, DhCategory3Top categoryTop) {
        // Search shows only when the category has a non-empty searchId and is marked searchable,
        // the same rule searchItems enforces.
        view.showSearch(!DhUtils.isEmpty(categoryTop.getSearchId()) && categoryTop.isSearchable());

        if(!DhUtils.isEmpty(categoryTop.getName())) {
            view.setContentName(categoryTop.getName());
        }

        // The description row goes into a copy of the item list, so the cached and saved list
        // stays unchanged. Repeated setups therefore never stack rows. Example: items [A, B] with
        // a description become [description, A, B] for the view.
        String description = categoryTop.getDescription();
        if(!DhUtils.isEmpty(description)) {
            List<DhCategory3> items = new ArrayList<>(categoryTop.getItems());
            items.add(0, new DhCategory3DescriptionItem(description));
            view.setItems(items);
        } else {
            view.setItems(categoryTop.getItems());
        }
    }

    @Override
    public void getItems() {

        // Fetches when nothing is cached or the cached category has no items. Otherwise, for
        // example after restoreState with items, it rebuilds the view from the cache without a
        // request.
        if( category == null || DhUtils.isEmpty(category.getItems())) {
            getView().showProgress(true);
            addDisposable(interactor.getCategory()
                    .compose(getScheduler().<DhCategory3Top>schedule())
                    .subscribe(new Consumer<DhCategory3Top>() {
                        @Override
                        public void accept(DhCategory3Top categoryTop) {
                            DhCategory3Contract.View view = getView();
                            // Cached before setupItems so a search sent right afterwards finds a
                            // searchId.
                            category = categoryTop;
                            setupItems(view, categoryTop);
                            view.showProgress(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            DhCategory3Contract.View view = getView();
                            // The error handler turns the throwable into the string shown by the
                            // view; progress is hidden in both outcomes.
                            view.displayError(getErrorHandler().onError(throwable));
                            view.showProgress(false);
                        }
                    }));
        } else {
            setupItems(getView(), category);
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // Yields null when nothing was saved, which makes the next getItems fetch again.
        category = savedState.getParcelable(OUT_STATE_CATEGORY);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putParcelable(OUT_STATE_CATEGORY, category);
    }

    @Override
    public void searchItems(final String text) {
        // Empty text or no cached category reloads the full list. Example: clearing the search
        // field emits "", which brings the category back. A cached category that is not searchable
        // makes this a no-op.
        if(category != null && !DhUtils.isEmpty(text)) {
            if(category.isSearchable() && !DhUtils.isEmpty(category.getSearchId())) {
                getView().showProgress(true);
                addDisposable(interactor.searchItems(category.getSearchId(), text)
                        .compose(getScheduler().<List<DhCategory3>>schedule())
                        .subscribe(new Consumer<List<DhCategory3>>() {
                            @Override
                            public void accept(List<DhCategory3> categories) {
                                DhCategory3Contract.View view = getView();
                                // Results go to the view as they are, without the description row.
                                view.setItems(categories);
                                view.showProgress(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                DhCategory3Contract.View view = getView();
                                view.displayError(getErrorHandler().onError(throwable));
                                view.showProgress(false);
                            }
                        }));
            }
        } else {
            getItems();
        }
    }
}

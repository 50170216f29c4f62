/*
 * Drives the topics list view. On attach it either loads all topics or, if a search query was
 * restored, runs that search. Searches shorter than three characters fall back to the full list,
 * and a repeated query with cached non-empty results is shown without a new request. Each request
 * maps the response to its topic list, applies the injected scheduler transformer, toggles loading
 * and then shows the results or an error. restoreInstanceState must be called before attachView
 * for a saved query to take effect.
 */
package com.ixlato.lib.discussions.ui.topics.list;

import android.os.Bundle;

import com.ixlato.lib.discussions.api.IDiscussionsService;
import com.ixlato.lib.discussions.api.responses.TopicsResponse;
import com.ixlato.lib.discussions.model.ITopic;
import com.ixlato.lib.discussions.ui.base.BaseMvpPresenter;
import com.ixlato.lib.discussions.util.Utils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Presents list of {@link ITopic} through {@link IDiscussionsService}.
 */
public class TopicsPresenter extends BaseMvpPresenter<ITopicsView> {
    /**
     * Bundle key under which saveInstanceState stores the query; the caller reads it back and
     * passes it to restoreInstanceState.
     */
    public static final String OUT_STATE_QUERY = "out_state_query";

    /**
     * Shorter queries count as no query: "ab" (length 2) reloads the full list, while "abc"
     * (length 3) runs a search.
     */
    private static final int SEARCH_QUERY_MIN_LENGTH = 3;

    private final IDiscussionsService mDiscussionsService;
    private final IObservableSchedulerRx2 mScheduler;
    private final Mvp.ErrorHandler mErrorHandler;


    /**
     * Holds the last full list and the last search results received; searchTopics also serves as
     * the cache for a repeated query.
     */
    private List<ITopic> topics;
    private List<ITopic> searchTopics;
    private String query;
    /**
     * Handle to the latest search, kept apart from the base collection so that a new or cleared
     * search can dispose the pending one.
     */
    private Disposable searchDisposable;

    public TopicsPresenter(IDiscussionsService discussionsService, Mvp.ErrorHandler errorHandler) {
        this(discussionsService, IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), errorHandler);
    }

    public TopicsPresenter(IDiscussionsService discussionsService,
                           IObservableSchedulerRx2 scheduler,
                           Mvp.ErrorHandler errorHandler) {
        this.mDiscussionsService = discussionsService;
        this.mScheduler = scheduler;
        this.mErrorHandler = errorHandler;
    }

    @Override
    public void attachView(ITopicsView view) {
        super.attachView(view);

        // Restoring only sets the field. Here this.query already equals the argument, but
        // searchTopics is still null, so the search is sent again.
        if (!Utils.isEmpty(query)) { // query was initialized via restoreInstanceState()
            showSearchTopicsRequestIfNeed(query);
        } else {
            showTopicsRequestIfNeeded();
        }
    }

    public String getQuery() {
        return query;
    }

    public void restoreInstanceState(String query) {
        this.query = query;
    }

    private void setSearchTopics(List<ITopic> searchTopics) {
        this.searchTopics = searchTopics;
    }

    private void setTopics(List<ITopic> topics) {
        this.topics = topics;
    }

    /**
     * Assumes a view is attached and searchTopics is set; an empty list turns on the empty state
     * and is still passed on so the rows are cleared.
     */
    private void showSearchTopics() {
        getView().showEmptyState(searchTopics.isEmpty());
        getView().showTopics(searchTopics);
    }

    private void showSearchTopicsRequestIfNeed(String query) {
        // Disposing the pending search stops a late result from overwriting the full list that is
        // about to load.
        if (Utils.isEmpty(query) || query.length() < SEARCH_QUERY_MIN_LENGTH) {
            if (searchDisposable != null) searchDisposable.dispose();
            this.query = null;
            showTopicsRequestIfNeeded();
            return;
        }

        // Cache hit needs the same query and non-empty stored results; cached empty results do not
        // count, and a new request is made.
        if (this.query != null && this.query.equals(query)) {
            if (searchTopics != null && !searchTopics.isEmpty()) {
                showSearchTopics();
                return;
            }
        }
        // A search still in flight is disposed before the query is replaced, so its results never
        // reach the view.
        if (searchDisposable != null) searchDisposable.dispose();
        this.query = query;

        getView().showLoading(true);

        Disposable disposable = mDiscussionsService.searchTopics(this.query)
                .map(new Function<TopicsResponse, List<ITopic>>() {
                    @Override
                    public List<ITopic> apply(TopicsResponse response) throws Exception {
                        return response.getTopics();
                    }
                })
                .compose(mScheduler.<List<ITopic>>schedule())
                .subscribe(new Consumer<List<ITopic>>() {
                    @Override
                    public void accept(List<ITopic> response) {
                        getView().showLoading(false);
                        setSearchTopics(response);
                        showSearchTopics();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showLoading(false);
                        getView().showError(mErrorHandler.onError(throwable));

                        // After a failed search the full list is requested instead, while the
                        // query field keeps the failed term.
                        showTopicsRequestIfNeeded();
                    }
                });
        searchDisposable = disposable;
        // The search is also added to the base presenter's disposables, in addition to being held
        // in searchDisposable.
        addDisposable(disposable);
    }

    /**
     * Like showSearchTopics, this needs an attached view and a non-null topics list.
     */
    private void showTopics() {
        getView().showEmptyState(topics.isEmpty());
        getView().showTopics(topics);
    }

    public void searchTopics(String query) {
        showSearchTopicsRequestIfNeed(query);
    }

    /**
     * Loads the list of topics and shows it.
     */
    public void showTopicsRequestIfNeeded() {
        // Each call shows loading and sends a new getTopics request; the topics field is written
        // on success but never read to skip the request.
        getView().showLoading(true);

        Disposable disposable = mDiscussionsService.getTopics()
                .map(new Function<TopicsResponse, List<ITopic>>() {
                    @Override
                    public List<ITopic> apply(TopicsResponse topicsResponse) throws Exception {
                        return topicsResponse.getTopics();
                    }
                })
                .compose(mScheduler.<List<ITopic>>schedule())
                .subscribe(new Consumer<List<ITopic>>() {
                    @Override
                    public void accept(List<ITopic> topics) {
                        getView().showLoading(false);
                        setTopics(topics);
                        showTopics();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showLoading(false);
                        getView().showError(mErrorHandler.onError(throwable));
                    }
                });

        // The load is held only in the base collection, so a later call does not cancel an earlier
        // full-list load.
        addDisposable(disposable);
    }

    /**
     * Writes only the query, which is null when no search is active. The lists are not saved and
     * are requested again on the next attach.
     */
    public static void saveInstanceState(TopicsPresenter presenter, Bundle outState) {
        outState.putString(OUT_STATE_QUERY, presenter.query);
    }
}

/*
 * Loads, searches, pages and deletes message threads for the threads view, and keeps the loaded
 * threads in a DhPaginationObject that is saved and restored together with the filter. Each
 * network call goes through the interactor on the given scheduler, and sendToUi pushes the full
 * current list and then hides progress. Attaching a view subscribes to DhMessageThreadsFilterBus,
 * so a changed filter triggers a refresh once a first page has loaded.
 */
package com.ixlato.lib.messaging.ui.threads

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.messaging.model.IDhThread
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhMessageThreadsPresenter(
    private val interactor: DhMessageThreadsContract.Interactor,
    scheduler: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DhMessageThreadsContract.View>(scheduler, errorHandler), DhMessageThreadsContract.Presenter {

    companion object {
        private const val OUT_STATE_PAGINATION = "out_state_pagination"
        private const val OUT_STATE_FILTER = "out_state_filter"

        @JvmStatic
        fun newInstance(): DhMessageThreadsPresenter {
            return DhMessageThreadsPresenter(
                DhMessageThreadsInteractor(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                DhApi2RxErrorHandler()
            )
        }
    }

    /**
     * Set only after a page-one fetch succeeds, and not saved in state, so filter changes before
     * that, or right after restoreState, do not refresh.
     */
    private var hasLoaded = false
    private var paginationObject = DhPaginationObject<IDhThread>()
    /**
     * Bus string passed to every fetch; it is restored from state and defaults to FILTER_ALL.
     */
    private var filter = DhMessageThreadsFilterBus.FILTER_ALL

    /**
     * Sends the whole current list held by the pagination object, not just the new page, and also
     * turns progress off.
     */
    private fun sendToUi(threads: List<IDhThread>, forceReload: Boolean) {
        view.onThreadsFetched(threads, forceReload)
        view.showProgress(false)
    }

    override fun deleteThreadId(threadId: String) {
        view.showProgress(true)
        addDisposable(
            interactor.deleteThread(threadId, paginationObject)
                .compose(scheduler.schedule())
                .subscribe(
                    { newPaginationObject ->
                        paginationObject = newPaginationObject
                        sendToUi(paginationObject.currentList, false)
                    },
                    { throwable ->
                        view.displayError(errorHandler.onError(throwable))
                        sendToUi(paginationObject.currentList, false)
                    }
                )
        )
    }

    override fun fetchPaginated() {
        // When no further page can be fetched, nothing happens, and progress is not shown; the
        // next page is requested with the last query.
        if (paginationObject.canGetNextPage()) {
            view.showProgress(true)
            val nextPage = paginationObject.nextPage
            val query = paginationObject.lastQuery
            addDisposable(
                interactor.fetchThreads(nextPage, query, filter)
                    .compose(scheduler.schedule())
                    .subscribe(
                        { threads ->
                            paginationObject = paginationObject.increment(threads, query)
                            sendToUi(paginationObject.currentList, false)
                        },
                        OnErrorRx2(view, errorHandler)
                    )
            )
        }
    }

    /**
     * Reruns the last query, so the cached list is reused when the cache-hit test in fetchSearch
     * passes.
     */
    override fun fetchThreads() = fetchSearch(paginationObject.lastQuery)

    override fun fetchSearch(search: String) {
        view.showProgress(true)
        // A non-empty cache for the same query is shown again without a network call. A new query
        // or an empty cache fetches page 1 and rebuilds the pagination from reset(1).
        if (paginationObject.isEmpty().not() && paginationObject.isQueryTheSame(search)) {
            sendToUi(paginationObject.currentList, false)
        } else {
            addDisposable(
                interactor.fetchThreads(1, search, filter)
                    .compose(scheduler.schedule())
                    .subscribe(
                        { threads ->
                            hasLoaded = true
                            paginationObject = paginationObject.reset(1).increment(threads, search)
                            sendToUi(paginationObject.currentList, false)
                        },
                        OnErrorRx2(view, errorHandler)
                    )
            )
        }
    }

    /**
     * Always refetches page 1 with the current query and filter, bypassing the cache, and is the
     * only path that passes forceReload as true.
     */
    override fun refresh() {
        view.showProgress(true)
        val query = paginationObject.lastQuery
        addDisposable(
            interactor.fetchThreads(1, query, filter)
                .compose(scheduler.schedule())
                .subscribe(
                    { threads ->
                        hasLoaded = true
                        paginationObject = paginationObject.reset(1).increment(threads, query)
                        sendToUi(paginationObject.currentList, true)
                    },
                    OnErrorRx2(view, errorHandler)
                )
        )
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Missing bundle entries fall back to an empty pagination object and to FILTER_ALL.
        paginationObject = savedState.getParcelable(OUT_STATE_PAGINATION) ?: DhPaginationObject()
        filter = savedState.getString(OUT_STATE_FILTER, DhMessageThreadsFilterBus.FILTER_ALL)!!
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        outState.putParcelable(OUT_STATE_PAGINATION, paginationObject)
        outState.putString(OUT_STATE_FILTER, filter)
    }

    override fun attachView(view: DhMessageThreadsContract.View) {
        super.attachView(view)

        // The BehaviorSubject replays the latest filter on attach. If it equals the current
        // filter, nothing happens; otherwise page 1 is reloaded under the new filter, but only if
        // something has already loaded.
        addDisposable(
            DhMessageThreadsFilterBus.getInstance().subscribe { newFilter ->
                val oldFilter = filter
                filter = newFilter
                if (hasLoaded && DhUtils.equals(filter, oldFilter).not()) {
                    refresh()
                }
            }
        )
    }
}

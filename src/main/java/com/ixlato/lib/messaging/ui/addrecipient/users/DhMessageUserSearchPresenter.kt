/*
 * Runs a paginated user search. fetchSearch starts a new query at page 1, fetchPaginatedItems
 * appends the next page of the last query, and both push the combined list to the view while
 * toggling progress. The results, the page position and the last query all live in one
 * DhPaginationObject, which each successful response replaces. That object is also written to the
 * Bundle and read back when the presenter is recreated. Only the latest fetchSearch request is
 * kept in searchDisposable, so a newer query can cancel an older one.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable

internal class DhMessageUserSearchPresenter(
        private val interactor: DhMessageUserSearchContract.Interactor,
        scheduler: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<DhMessageUserSearchContract.View>(scheduler, errorHandler),
        DhMessageUserSearchContract.Presenter {

    companion object {
        private const val OUT_PAGINATION_OBJECT = "out_pagination_object"

        @JvmStatic
        fun newInstance() = DhMessageUserSearchPresenter(
                DhMessageUserSearchInteractor(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                DhApi2RxErrorHandler()
        )
    }

    /**
     * Replaced rather than mutated: reset and increment return the object that is stored back
     * here.
     */
    private var paginationObject = DhPaginationObject<IDhSender>()

    /**
     * Holds only the latest first-page search, so fetchSearch can dispose it; page requests go
     * only through addDisposable.
     */
    private var searchDisposable: Disposable? = null

    override fun fetchPaginatedItems() {
        // When no further page is available, nothing is requested and progress is not shown.
        if (paginationObject.canGetNextPage()) {
            view.showProgress(true)

            // Paging always continues the last stored query, not any text the view holds now.
            val page = paginationObject.nextPage
            val query = paginationObject.lastQuery

            val disposable = interactor.fetchSearch(query, page)
                    .compose(scheduler.schedule())
                    .subscribe({
                        // A page holding only already loaded users adds nothing
                        val list = if (paginationObject.currentList.containsAll(it)) emptyList() else it
                        // For example, with A and B already loaded, a page of [A, B] is passed on
                        // as an empty list, so increment still records the page and query.
                        paginationObject = paginationObject.increment(list, query)

                        view.onSearchItemsFetched(paginationObject.currentList)

                        view.showProgress(false)

                    }, OnErrorRx2(view, errorHandler))

            addDisposable(disposable)
        }
    }

    override fun fetchSearch(query: String) {
        // Any earlier search still in flight is cancelled so its result cannot replace newer ones.
        val cancelled = searchDisposable?.isDisposed == false
        searchDisposable?.dispose()
        // Repeating the loaded query, for example "ann" after "ann" returned results, sends no
        // request and keeps the current list.
        if (paginationObject.isEmpty() || !paginationObject.isQueryTheSame(query)) {
            view.showProgress(true)

            val disposable = interactor.fetchSearch(query, 1)
                    .compose(scheduler.schedule())
                    .subscribe({
                        // The object is reset before this page is added, so results of the
                        // previous query are not combined with the new ones.
                        paginationObject = paginationObject.reset(1)
                        paginationObject = paginationObject.increment(it, query)

                        view.onSearchItemsFetched(paginationObject.currentList)

                        view.showProgress(false)

                    }, OnErrorRx2(view, errorHandler))

            addDisposable(disposable)
            searchDisposable = disposable
        } else if (cancelled) {
            // The cancelled request had shown progress and will never hide it, so it is hidden
            // here.
            view.showProgress(false)
        }
    }

    override fun getQuery() = paginationObject.lastQuery

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // A missing entry falls back to an empty object, so the next fetchSearch always sends a
        // request.
        paginationObject = savedState.getParcelable(OUT_PAGINATION_OBJECT)
                ?: DhPaginationObject()
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        outState.putParcelable(OUT_PAGINATION_OBJECT, paginationObject)
    }
}

/*
 * Drives a paged, optionally searched list of CcSelection entries for the selection view.
 * getSelections loads or replays the first page, getSelectionSearch restarts paging for a new
 * query, and getNextSelectionsPage appends the next page from whichever source lastQuery selects.
 * All three share currentItems and the page counters, which change only in success callbacks, and
 * each subscription is registered with addDisposable. saveState and restoreState carry the list,
 * counters and query through a Bundle so paging resumes where it stopped.
 */
package com.ixlato.lib.chargecapture.ui.selection

import android.os.Bundle

import com.ixlato.lib.chargecapture.ui.selection.adapter.CcSelectionNone
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.Disposable

class CcSelectionPresenter(
    private val interactor: CcSelectionContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcSelectionContract.View>(schedulerRx2, errorHandler), CcSelectionContract.Presenter {

    companion object {
        private const val OUT_ITEMS = "out_items"
        private const val OUT_NEXT_PAGE = "out_next_page"
        private const val OUT_CURRENT_PAGE = "out_current_page"
        private const val OUT_IS_LAST_PAGE = "out_is_last_page"
        private const val OUT_LAST_QUERY = "out_last_query"
    }

    /**
     * After a first-page load, index 0 holds CcSelectionNone and the fetched items follow in page
     * order.
     */
    private val currentItems = mutableListOf<CcSelection>()
    /**
     * Page to request next, while currentPage is the last one received; both start at 0, so equal
     * values mean no page has arrived since the last reset.
     */
    private var nextPage = 0
    private var currentPage = 0
    private var isLastPage = false

    /**
     * Set only when a search succeeds and cleared when an unfiltered first page succeeds; null or
     * empty makes later pages come from getSelectionPage.
     */
    private var lastQuery: String? = null

    /**
     * Example: with nextPage 1, currentPage becomes 1 and nextPage 2; an empty page sets
     * isLastPage, which stops further getNextSelectionsPage calls.
     */
    private fun incrementPage(newItems: List<CcSelection>) {
        currentPage = nextPage
        nextPage++
        isLastPage = newItems.isEmpty()
    }

    /**
     * Restores the initial state, which also blocks getNextSelectionsPage until a new first page
     * arrives.
     */
    private fun resetPaging() {
        currentPage = 0
        nextPage = 0
        isLastPage = false
        currentItems.clear()
    }

    override fun getNextSelectionsPage() {
        // Returns early when nothing is loaded, when no page has been received since a reset, or
        // when the last page came back empty.
        if (currentItems.isEmpty() || nextPage == currentPage || isLastPage) return

        view.showPaginationProgress(true)

        val disposable: Disposable
        if (lastQuery.isNullOrEmpty()) {
            disposable =
                interactor.getSelectionPage(nextPage)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        { items ->
                            currentItems.addAll(items)
                            incrementPage(items)
                            // Passes false because a page was appended to the existing list;
                            // first-page loads pass true.
                            view.setSelections(currentItems, false)
                            view.showPaginationProgress(false)
                        },
                        { error ->
                            view.displayError(errorHandler.onError(error))
                            view.showPaginationProgress(false)
                        }
                    )
        } else {
            disposable =
                interactor.getSelectionSearch(nextPage, lastQuery!!)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        { items ->
                            currentItems.addAll(items)
                            incrementPage(items)
                            view.setSelections(currentItems, false)
                            view.showPaginationProgress(false)
                        },
                        { error ->
                            view.displayError(errorHandler.onError(error))
                            view.showPaginationProgress(false)
                        }
                    )
        }
        addDisposable(disposable)
    }

    override fun getSelectionSearch(query: String) {
        // Repeating the last successful query does nothing; because lastQuery changes only on
        // success, a failed query can be retried.
        if (query == lastQuery) return
        resetPaging()

        val disposable =
            interactor.getSelectionSearch(nextPage, query)
                .compose(scheduler.scheduleSingle())
                .subscribe(
                    { items ->
                        lastQuery = query
                        currentItems.clear()
                        // leading "none" entry lets the user clear the selection
                        currentItems.add(CcSelectionNone.INSTANCE)
                        currentItems.addAll(items)
                        incrementPage(items)
                        view.setSelections(currentItems, true)
                        view.showProgress(false)
                    },
                    { error ->
                        view.displayError(errorHandler.onError(error))
                        view.showProgress(false)
                    }
                )
        addDisposable(disposable)
    }

    override fun getSelections() {
        // Fetches only when the list is empty; otherwise the cached list, including one from
        // restoreState, is handed to the view again.
        if (currentItems.isEmpty()) {
            view.showProgress(true)

            val disposable =
                interactor.getSelectionPage(nextPage)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        { items ->
                            lastQuery = null
                            currentItems.clear()
                            currentItems.add(CcSelectionNone.INSTANCE)
                            currentItems.addAll(items)
                            incrementPage(items)
                            view.setSelections(currentItems, true)
                            view.showProgress(false)
                        },
                        { error ->
                            view.displayError(errorHandler.onError(error))
                            view.showProgress(false)
                        }
                    )
            addDisposable(disposable)
        } else {
            view.setSelections(currentItems, true)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // Missing keys give an empty list, 0 counters, false and a null query, the same state
        // resetPaging leaves.
        currentItems.clear()
        currentItems.addAll(
            savedState.getParcelableArrayList<CcSelection>(OUT_ITEMS) ?: emptyList()
        )
        nextPage = savedState.getInt(OUT_NEXT_PAGE)
        currentPage = savedState.getInt(OUT_CURRENT_PAGE)
        isLastPage = savedState.getBoolean(OUT_IS_LAST_PAGE)
        lastQuery = savedState.getString(OUT_LAST_QUERY)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // Copied into an ArrayList because the Bundle stores Parcelable lists in that type.
        outState.putParcelableArrayList(OUT_ITEMS, ArrayList(currentItems))
        outState.putInt(OUT_CURRENT_PAGE, currentPage)
        outState.putInt(OUT_NEXT_PAGE, nextPage)
        outState.putBoolean(OUT_IS_LAST_PAGE, isLastPage)
        outState.putString(OUT_LAST_QUERY, lastQuery)
    }
}

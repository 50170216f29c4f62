/*
 * Loads a category's items once, caches them in viewData, and serves later requests from that
 * cache. getItems does one of three things: it shows the sorted list passed in params, fetches
 * from the interactor, or replays the cached list or search results. Distance sorting and search
 * both read viewData.items, so they do nothing until a load or restore has set viewData. Sorting
 * does not update this screen; it hands the view new params holding the sorted list. Search stores
 * its query and results in viewData, which saveState and restoreState carry across recreation.
 */
package com.ixlato.lib.locations2.ui.category

import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhLocations2CategoryPresenter(
        private val params: DhLocations2CategoryParams,
        private val interactor: DhLocations2CategoryContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<DhLocations2CategoryContract.View>(schedulerRx2, errorHandler), DhLocations2CategoryContract.Presenter {

    companion object {
        /**
         * Bundle key for the cached viewData, used by saveState and restoreState.
         */
        private const val OUT_VIEW_DATA = "out_categories_view_data"

        @JvmStatic
        fun newInstance(params: DhLocations2CategoryParams) = DhLocations2CategoryPresenter(
                params = params,
                interactor = DhLocations2CategoryInteractor(params.category?.id),
                schedulerRx2 = IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                errorHandler = DhApi2RxErrorHandler()
        )
    }

    /**
     * This stays null until the first load or restore, and while it is null, sort and search
     * requests are ignored.
     */
    private var viewData: DhLocations2CategoryContract.ViewData? = null

    override fun getItems() {
        if (viewData == null) {
            // Params that already hold a sorted list skip the interactor. The cache is built from
            // them with locationSort set to false and no query.
            if (params.isSorted) {
                viewData = DhLocations2CategoryContract.ViewData(params.sortedItems, params.showSearch, false, "", emptyList())
                view.setItems(params.sortedItems, params.showSearch)
            } else {
                view.showProgress(true)

                val disposable = interactor.getItems()
                        .compose(scheduler.schedule())
                        .subscribe({
                            viewData = it
                            view.setItems(it.items, it.searchable)
                            view.showProgress(false)
                        },
                                {
                                    view.displayError(errorHandler.onError(it))
                                    view.showProgress(false)
                                })
                addDisposable(disposable)
            }
        } else viewData?.let {
            view.setItems(if (it.query.isNotEmpty()) it.searchResults else it.items, it.searchable)
        }
    }

    override fun getItemsOrderedByDistance(lat: Double, lng: Double) {
        viewData?.let { viewData ->
            val disposable = interactor.getItemsOrderByDistance(viewData.items, lat, lng)
                    .compose(scheduler.schedule())
                    .subscribe({
                        // The sorted list is not shown here. It goes to the view as new params,
                        // and a presenter given those params takes the isSorted branch of
                        // getItems.
                        view.setSortedParams(DhLocations2CategoryParams(
                                category = params.category,
                                sortedItems = it,
                                showSearch = viewData.searchable))
                    },
                            {
                                view.displayError(errorHandler.onError(it))
                                view.showProgress(false)
                            })

            addDisposable(disposable)
        }
    }

    override fun getSearchResults(query: String) {
        viewData?.let { viewData ->
            if (query.isEmpty()) {
                viewData.query = ""
                viewData.searchResults = emptyList()
                view.setItems(viewData.items, viewData.searchable)
            } else {
                val disposable = interactor.getSearchResults(viewData.items, query)
                        .compose(scheduler.schedule())
                        .subscribe({ searchResults ->
                            this.viewData?.query = query
                            this.viewData?.searchResults = searchResults

                            // Search results are always shown as searchable, whatever
                            // viewData.searchable holds.
                            view.setItems(searchResults, true)
                        },
                                {
                                    view.displayError(errorHandler.onError(it))
                                    view.showProgress(false)
                                })
                addDisposable(disposable)
            }
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // This can leave viewData null if nothing was saved, in which case the next getItems call
        // loads again.
        viewData = savedState.getParcelable(OUT_VIEW_DATA)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        viewData?.let { outState.putParcelable(OUT_VIEW_DATA, it) }
    }
}

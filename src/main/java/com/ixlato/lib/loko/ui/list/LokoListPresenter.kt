/*
 * Presenter for the location list. It holds the current ViewData, builds a new copy for each
 * request, and subscribes to the interactor's list for it. Results and loading state are pushed to
 * the view. Only one list subscription is live at a time. viewData changes only after a successful
 * emission and is kept in the saved-state Bundle.
 */
package com.ixlato.lib.loko.ui.list

import android.os.Bundle
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.loko.ui.list.LokoListContract.ViewData
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable
import timber.log.Timber

class LokoListPresenter(
    private val interactor: LokoListContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<LokoListContract.View>(schedulerRx2, errorHandler), LokoListContract.Presenter {
    private var viewData = ViewData()
    private var locationsDisposable: Disposable? = null

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Falls back to a default ViewData when the Bundle holds none under the key.
        viewData = savedState.getParcelable(OUT_STATE_VIEW_DATA) ?: ViewData()
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_VIEW_DATA, viewData)
    }

    /**
     * The practice type from the search data replaces the filter, while the current sort flag is
     * kept.
     */
    override fun getLocations(searchData: LokoSearchData) =
        getLocations(viewData.copy(
            query = searchData.query,
            filter = searchData.practiceType))

    override fun saveToRecents(location: LokoListLocation) {
        addDisposable(interactor.saveToRecents(location)
            .compose(scheduler.scheduleCompletable())
            .subscribe({ Timber.d("Saved to recents: $location") }, { errorHandler.onError(it) }))
    }

    override fun toggleSortByLocation() = getLocations(viewData.copy(sortByLocation = !viewData.sortByLocation))

    private fun getLocations(newViewData: ViewData) {
        // Disposes the previous list stream so that results for an older query or sort cannot
        // reach the view after a newer request.
        locationsDisposable?.dispose()
        view.showLoading(LoadingType.ToolbarLoading, true)
        addDisposable(interactor
            .getLocations(newViewData)
            .compose(scheduler.schedule())
            .subscribe({
                // The last argument is true on the first emission after a change, for example
                // after toggling sort. Later DAO-driven emissions on the same stream pass false,
                // because viewData has already been replaced.
                view.setLocations(it, newViewData.sortByLocation, viewData != newViewData)
                view.showLoading(LoadingType.ToolbarLoading, false)
                // Committed only on success. After an error viewData keeps its old value, so the
                // next toggle flips the previously shown sort flag.
                viewData = newViewData
            },{
                view.displayError(errorHandler.onError(it))
                view.showLoading(LoadingType.ToolbarLoading, false)
            }).also { locationsDisposable = it })
    }

    companion object {
        private const val OUT_STATE_VIEW_DATA = "out_state_view_data"
    }
}

/*
 * Loads a facility's census list through the interactor and shows it in the view, keeping filter,
 * sort, search query and completed-header state in one view model. getItems, searchCensus,
 * clearSearch and clearFiltersAndResetView adjust that view model and then call internalGetCensus,
 * which replaces it with the interactor's result and redraws. lastSuccessfulSelectionsCall records
 * the DAO's selections after a successful load, so getItems can skip a request when nothing
 * changed. Patient-removal checks and removals report straight to the view, and saveState and
 * restoreState carry the view model and the recorded selections through a Bundle.
 */
package com.ixlato.lib.chargecapture.ui.census

import android.os.Bundle
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusFilter
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusSort
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCompletedHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber

class CcCensusPresenter(
    private val interactor: CcCensusContract.Interactor,
    private val ccUserType: CcUserType,
    private val censusSelectionsDao: CensusSelectionsDao,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcCensusContract.View>(
    schedulerRx2, errorHandler), CcCensusContract.Presenter {

    companion object {
        private const val OUT_STATE_VIEW_MODEL = "out_state_view_model"
        private const val OUT_STATE_LAST_SUCCESSFUL_SELECTIONS = "out_state_last_selection"
    }

    /** Remember the last set of choices so that if they change, we trigger a new server call.  */
    private var lastSuccessfulSelectionsCall: CensusSelections? = null

    /** Whether the progress indicator is already shown for a running census request. */
    private var searchCensusProgressCheck: Boolean = false

    /**
     * Stays null until getItems or restoreState sets it; while it is null, searches, clears and
     * header toggles change nothing and internalGetCensus only logs.
     */
    private var viewModel: CcCensusViewModel? = null

    /** The census request most recently started, if any. */
    private var censusDisposable: Disposable? = null

    /**
     * Empties only the displayed list; viewModel keeps its lists, and the filter icon is refreshed
     * because the stored selections may just have changed.
     */
    private fun clearList() {
        viewModel?.let {
            nullableView?.setItems(it.filter, it.sort, emptyList())
        }
        setFilterIconState()
    }

    /**
     * Builds a view model with empty lists and no today header; the search query carries over from
     * the current view model, or is empty if there is none.
     */
    private fun getNewViewModel(
        filter: CcCensusFilter,
        sort: CcCensusSort,
        expandedHeader: Boolean
    ): CcCensusViewModel {
        return CcCensusViewModel(
            title = ccUserType.selectedFacility.facilityName,
            filter = filter,
            sort = sort,
            searchQuery = viewModel?.searchQuery ?: "",
            todayHeader = null,
            todayList = emptyList(),
            completedHeader = CensusCompletedHeader(expandedHeader, emptyList())
        )
    }

    private fun internalGetCensus() {
        // The interactor builds its request from the view model, so no request is started without
        // one.
        viewModel
                ?: return Timber.e("Error! The census view model is null!")

        // Cancels any census request still running, so only the newest request's result can
        // overwrite viewModel. Remove-patient calls are left running.
        censusDisposable?.dispose()
        // Shows progress only once when a new request replaces one still running, because the
        // disposed request's callbacks never reset the flag; both callbacks below clear it.
        if(!searchCensusProgressCheck) {
            nullableView?.showProgress(true)
            searchCensusProgressCheck = true
        }

        val disposable = interactor.getCensus(viewModel!!)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                    Consumer {
                        viewModel = it
                        updateUi()
                        nullableView?.showProgress(false)
                        searchCensusProgressCheck = false

                        // Selections are recorded only while a view is attached, so a result that
                        // arrives with no view keeps the previous record.
                        if (nullableView != null) {
                            lastSuccessfulSelectionsCall =
                                    censusSelectionsDao.choicesForCensus
                        }
                    },
                    Consumer {
                        // On failure, viewModel and the recorded selections stay unchanged.
                        nullableView?.displayError(errorHandler.onError(it))
                        nullableView?.showProgress(false)
                        searchCensusProgressCheck = false
                    }

            )
        // Kept apart from the other disposables so the next call can cancel just this request.
        censusDisposable = disposable
        addDisposable(disposable)
    }

    private fun setFilterIconState() {
        // The icon is filled whenever the DAO's filter selections differ from the defaults.
        nullableView?.updateFilterIconWithFill(!CcCensusViewModel.filterSelectionsAreDefault(censusSelectionsDao))
    }

    private fun updateUi() {
        viewModel?.let {
            nullableView?.setTitle(it.title)
            nullableView?.setItems(it.filter, it.sort, it.displayedList)
            setFilterIconState()
        }
    }

    override fun canRemovePatientFromCensus(censusItem: CensusPatientItem) {
        // Only asks whether removal is allowed; the permission flag and message go to the view,
        // and removal itself is the separate removePatientFromCensus call.
        view.showProgress(true)
        val disposable = interactor.canRemovePatientFromCensus(censusItem)
            .compose(scheduler.scheduleSingle())
            .subscribe( Consumer {deleteResponse ->
                view.onCanRemovePatientFromCensusResult(censusItem, deleteResponse.allowRemoveFromCensus, deleteResponse.message)
                view.showProgress(false)
            }, Consumer { throwable ->
                view.displayError(throwable.localizedMessage)
                view.showProgress(false)
            })
        addDisposable(disposable)
    }

    override fun clearFiltersAndResetView(makeRequestAfterClearing: Boolean) {
        // Filters are cleared before clearList so that its icon update sees the default
        // selections.
        censusSelectionsDao.clearFilters()
        clearList()
        if (makeRequestAfterClearing) {
            internalGetCensus()
        }
    }

    override fun clearSearch(showFullListAfterClear: Boolean) {
        // A null viewModel passes this check, because null == true is false; the let below is then
        // skipped, and a requested reload only logs an error.
        if (viewModel?.searchQuery?.isEmpty() == true) {
            return
        }
        viewModel?.let {
            viewModel =
                    viewModel?.copy(searchQuery = "")

            // it is the view model before the copy, but filter and sort are the same.
            view.setItems(it.filter, it.sort, emptyList())
        }

        if (showFullListAfterClear) {
            internalGetCensus()
        }
    }

    override fun getItems(filter: CcCensusFilter, sort: CcCensusSort, forceLoad: Boolean) {
        // Filter and sort are compared by identity. Example: the same filter and sort objects with
        // DAO selections equal to the last successful ones make updateUi redraw the cached lists
        // without a request.
        if (!forceLoad
            && filter === viewModel?.filter
            && sort === viewModel?.sort
            && lastSuccessfulSelectionsCall != null
            && lastSuccessfulSelectionsCall == censusSelectionsDao.choicesForCensus) {
            updateUi()
        } else {
            // No view model: start fresh. forceLoad: rebuild but keep header expansion and search
            // query. Otherwise: keep the current lists and swap in the filter and sort.
            viewModel = if (viewModel == null) {
                getNewViewModel(filter, sort, false)
            } else {
                if (forceLoad) {
                    getNewViewModel(
                        filter,
                        sort,
                        viewModel?.completedHeader?.expanded ?: false
                    )
                } else {
                    viewModel!!.copy(
                            filter = filter,
                            sort = sort,
                            searchQuery = viewModel!!.searchQuery)
                }
            }
            internalGetCensus()
        }
    }

    override fun onFiltersIconClicked() {
        view.launchFiltersScreen(ccUserType)
    }

    override fun removePatientFromCensus(censusItem: CensusPatientItem) {
        view.showProgress(true)
        val disposable = interactor.removePatientFromCensus(censusItem)
            .compose(scheduler.scheduleCompletable())
            .subscribe( Action {
                view.onRemovePatientFromCensusSuccess()
                view.showProgress(false)
            }, Consumer { throwable ->
                view.displayError(throwable.localizedMessage)
                view.showProgress(false)
            })
        addDisposable(disposable)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // getParcelable returns null for a missing key, so viewModel may still be null after a
        // restore.
        viewModel =
                savedState.getParcelable(OUT_STATE_VIEW_MODEL)
        lastSuccessfulSelectionsCall =
                savedState.getParcelable(OUT_STATE_LAST_SUCCESSFUL_SELECTIONS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_VIEW_MODEL, viewModel)
        outState.putParcelable(OUT_STATE_LAST_SUCCESSFUL_SELECTIONS, lastSuccessfulSelectionsCall)
    }

    override fun searchCensus(query: String) {
        // Repeating the current query starts no request; with a null viewModel the copy below
        // stays null and internalGetCensus only logs.
        if (viewModel?.searchQuery == query) {
            return
        }
        viewModel = viewModel?.copy(searchQuery = query)
        internalGetCensus()
    }

    override fun toggleHeader() {
        // Toggling the completed header is handled locally: no request, just a redraw of the
        // toggled view model's displayedList.
        viewModel?.let { viewModel ->
            this.viewModel = viewModel.toggleHeader()
            view.setItems(this.viewModel!!.filter, this.viewModel!!.sort, this.viewModel!!.displayedList)
        }
    }
}

/*
 * Drives one diagnoses tab, chosen by type, by mapping each emission of the shared
 * DiagnosesSubject stream to a ViewModel for that tab and passing its list and selection to the
 * view. Searchable tabs also run paged searches through the interactor: makeDxSearch resets paging
 * and loads the first page, while getNextPage adds later pages for the stored query. Both keep
 * their requests in searchRequests, so starting a new query disposes the older ones. The stream
 * handler and the search callbacks share paginationObject, viewModel and favoriteFlag, and
 * saveState and restoreState carry these three fields across recreation.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab

import android.os.Bundle

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesInteractor
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesSubject
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabContract.ViewModel
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.CompositeDisposable

/**
 * Diagnoses tab implementation.
 */
class DiagnosesTabPresenter(
        val type: DiagnosisType,
        val interactor: DiagnosesTabContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DiagnosesTabContract.View>(schedulerRx2, errorHandler), DiagnosesTabContract.Presenter {

    companion object {
        private val EMPTY = ViewModel()
        private const val OUT_VIEWMODEL = "out_viewmodel"
        private const val OUT_PAGINATION = "out_pagination_%s"
        private const val OUT_FAVORITE_FLAG = "out_favorite_flag"
    }

    private var viewModel: ViewModel = EMPTY
    /**
     * Starts at page 0 with no query; reset and increment return the value to keep, so every
     * paging step reassigns this field.
     */
    private var paginationObject = DhPaginationObject<CcDiagnosis>(0, 0)
    private var favoriteFlag = false // set when an item is toggled in the search tab, so the next update re-runs the search
    private val searchRequests = CompositeDisposable() // the search and page requests, which a new query cancels

    override fun afterViewAttach() {
        addDisposable(DiagnosesSubject.instance
                .map {
                    // SEARCH rebuilds from the search results held here rather than from the
                    // stream, only moving the newly selected items to the top; FAVORITE keeps
                    // lastQuery, while COMMON and DEPARTMENT carry no query.
                    return@map when (type) {
                        DiagnosisType.SEARCH ->
                            ViewModel(
                                    type,
                                    DiagnosesInteractor.putSelectedItemsOnTopOfTheList(paginationObject.currentList, it.selectedItems),
                                    it.selectedItems,
                                    paginationObject.lastQuery
                            )
                        DiagnosisType.FAVORITE ->
                            ViewModel(type, it.favorite, it.selectedItems, paginationObject.lastQuery)
                        DiagnosisType.COMMON ->
                            ViewModel(type, it.common, it.selectedItems)
                        DiagnosisType.DEPARTMENT ->
                            ViewModel(type, it.department, it.selectedItems)
                    }
                }
                .distinctUntilChanged()
                .compose(scheduler.schedule())
                .subscribe(
                        { viewModel ->
                            this.viewModel = viewModel

                            // After a toggle in the search tab, the update is not shown directly;
                            // the flag is consumed once and the last query is searched again, so
                            // the results reflect the change.
                            if (!favoriteFlag) {
                                view.setItems(viewModel.displayList, viewModel.selected, false)
                            } else {
                                favoriteFlag = false
                                makeDxSearch(paginationObject.lastQuery)
                            }
                        },
                        { view.displayError(errorHandler.onError(it)) }
                ))
    }

    override fun getDiagnosesSearch(query: String) {
        if (type.searchable) {
            // A repeated query shows the list already held and tells the view to reset its
            // pagination, without sending a new request.
            if (paginationObject.isQueryTheSame(query)) {
                setSearchOnView(paginationObject.currentList, true)
            } else {
                makeDxSearch(query)
            }
        } else {
            // Only types marked searchable may search; any other tab throws here instead of
            // returning nothing.
            throw IllegalAccessException("Error type: $type is not searchable")
        }
    }

    override fun getNextPage() {
        // Fetches nothing until a first search has stored a non-empty query, and nothing once the
        // paging object reports no further page.
        if (paginationObject.canGetNextPage() && paginationObject.lastQuery.isNotEmpty()) {
            view.showPaginationProgress(true)
            addDisposable(
                    interactor.getDiagnosesSearch(paginationObject.nextPage, paginationObject.lastQuery)
                            .compose(scheduler.scheduleSingle())
                            .subscribe(
                                    {
                                        // Adds the page under the same query, and passes false so
                                        // the view is not told to reset its pagination.
                                        paginationObject = paginationObject.increment(it, paginationObject.lastQuery)
                                        setSearchOnView(paginationObject.currentList, false)
                                        view.showPaginationProgress(false)
                                    },
                                    {
                                        view.displayError(errorHandler.onError(it))
                                        view.showPaginationProgress(false)
                                    }
                            ).also { searchRequests.add(it) }
            )
        }
    }

    private fun makeDxSearch(query: String) {
        // The first request is always for page 0; increment then records the query it is given,
        // which later page requests and the stream handler reuse.
        paginationObject = paginationObject.reset(0)
        // Clears earlier search and page requests before the new request, so a response for an
        // older query cannot arrive after this one.
        searchRequests.clear()
        view.showProgress(true)

        addDisposable(
                interactor.getDiagnosesSearch(paginationObject.currentPage, query)
                        .compose(scheduler.scheduleSingle())
                        .subscribe(
                                {
                                    // The stored query comes from the one passed to increment, so
                                    // isQueryTheSame in getDiagnosesSearch can detect a repeat.
                                    paginationObject = paginationObject.increment(it, query)
                                    setSearchOnView(paginationObject.currentList, true)
                                    view.showProgress(false)
                                },
                                {
                                    view.displayError(errorHandler.onError(it))
                                    view.showProgress(false)
                                }
                        ).also { searchRequests.add(it) }
        )
    }

    /**
     * Other tabs ignore toggles, so only the search tab re-runs its query on the next stream
     * update.
     */
    override fun onSearchDxItemToggled() {
        if (type == DiagnosisType.SEARCH) {
            favoriteFlag = true
        }
    }

    private fun setSearchOnView(searchList: List<CcDiagnosis>, resetPagination: Boolean) {
        // Takes the selection from the current viewModel, so selected items stay on top of fresh
        // search results.
        val list = DiagnosesInteractor.putSelectedItemsOnTopOfTheList(searchList, viewModel.selected)
        viewModel = ViewModel(type, list, viewModel.selected, paginationObject.lastQuery)
        view.setItems(viewModel.displayList, viewModel.selected, resetPagination)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // The pagination key includes the type, so tabs that save into the same Bundle keep
        // separate paging; the viewModel and flag keys are fixed.
        val string = String.format(OUT_PAGINATION, type)
        outState.putParcelable(string, paginationObject)
        outState.putParcelable(OUT_VIEWMODEL, viewModel)
        outState.putBoolean(OUT_FAVORITE_FLAG, favoriteFlag)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        val string = String.format(OUT_PAGINATION, type)
        // Missing entries fall back to page 0 and EMPTY, and getBoolean returns false when the
        // flag is absent.
        paginationObject = savedState.getParcelable(string) ?: DhPaginationObject(0, 0)
        viewModel = savedState.getParcelable(OUT_VIEWMODEL) ?: EMPTY
        favoriteFlag = savedState.getBoolean(OUT_FAVORITE_FLAG)
    }
}

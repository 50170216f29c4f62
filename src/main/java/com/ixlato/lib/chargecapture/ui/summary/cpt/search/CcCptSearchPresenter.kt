/*
 * Runs a paged CPT code search and tracks one selected result for the view. searchCpt and
 * getNextPage both go through internalCptSearch. It starts over on a new query, asks the
 * interactor for the next page on the scheduler, and folds the items into the pagination object.
 * updateUi then pushes the list, the selection, the next buttons and the empty state to the view.
 * Pending disposables are disposed before each request, so a new request replaces any page still
 * in flight. Pagination and selection are kept across recreation through saveState and
 * restoreState.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.search

import android.os.Bundle
import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.api.ChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeUtils
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.functions.Consumer

class CcCptSearchPresenter(
    private val interactor: CcCptSearchContract.Interactor,
    private val params: CptCodeParams,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcCptSearchContract.View>(schedulerRx2, errorHandler), CcCptSearchContract.Presenter {

    /**
     * Holds the accumulated results, last query and last-page flag; it is replaced rather than
     * mutated on each page, reset and restore.
     */
    private var paginationObject: DhPaginationObject<CptCodeSharedItem> = getNewPaginationObject()
    private var selectedSearchItem: CptCodeSharedItem? = null
    /**
     * Stops overlapping requests from calling showProgress(true) again; it is cleared on both
     * success and error.
     */
    private var searchCptLoadingIsShowing = false

    private fun getNewPaginationObject(): DhPaginationObject<CptCodeSharedItem> {
        return DhPaginationObject(-1, 0)
    }

    /**
     * A null query continues with the stored lastQuery, which is how getNextPage pages.
     */
    private fun internalCptSearch(maybeQuery: String? = null) {
        // A different query starts again from the first page.
        if (maybeQuery != null && !paginationObject.isQueryTheSame(maybeQuery)) {
            paginationObject = getNewPaginationObject()
        }
        // Once the last page is reached, no request is made and the view is only redrawn.
        if (paginationObject.isLastPage) {
            updateUi()
            return
        }

        val searchQuery = maybeQuery ?: paginationObject.lastQuery
        // Splits on single spaces, so "knee repl" gives two terms, while a double space adds an
        // empty term.
        val terms = searchQuery.split(" ")
        // Disposing the earlier request keeps a stale response from being applied after a newer
        // query.
        disposeDisposables()

        // Show loading once
        if (!searchCptLoadingIsShowing) {
            view.showProgress(true)
            searchCptLoadingIsShowing = true
        }

        val disposable = interactor.search(params.billingId, terms, paginationObject.nextPage)
            .compose(scheduler.scheduleSingle())
            .subscribe(Consumer { newItems ->
                paginationObject = paginationObject.increment(newItems, searchQuery)
                // Fewer than a full page marks the last page
                if (newItems.size < ChargeCaptureClient.CPT_SEARCH_PAGE_SIZE) {
                    paginationObject = paginationObject.copy(isLastPage = true)
                }
                updateUi()
                view.showProgress(false)
                searchCptLoadingIsShowing = false
            },
            Consumer { t ->
                view.displayError(errorHandler.onError(t))
                view.showProgress(false)
                searchCptLoadingIsShowing = false
            })
        addDisposable(disposable)
    }

    private fun updateUi() {
        view.setCptResults(paginationObject.currentList, selectedSearchItem)
        view.showNextButtons(selectedSearchItem != null)
        // An empty list shows the no-results view only when lastQuery is non-empty, not after a
        // reset.
        view.showNoResultsView(paginationObject.currentList.isEmpty() && paginationObject.lastQuery.isNotEmpty())
    }

    override fun getNextPage() {
        internalCptSearch()
    }

    /**
     * Clears the results and the selection without issuing a request.
     */
    override fun onCptSearchAddAnother() {
        paginationObject = getNewPaginationObject()
        selectedSearchItem = null
        updateUi()
    }

    /**
     * Codes that need modifiers go to the view and are never stored; otherwise tapping the
     * selected item again, or passing null, clears the selection.
     */
    override fun onCptSelection(selection: CptCodeSharedItem?) {
        if (selection != null && CptCodeUtils.cptHasModifiers(selection.cptItem, params)) {
            view.onCptWithModifierClicked(selection)
        } else if (selectedSearchItem == selection) {
            selectedSearchItem = null
            updateUi()
        } else {
            selectedSearchItem = selection
            updateUi()
        }
    }

    /**
     * Does nothing when no item is selected.
     */
    override fun onSaveAndAddAnotherClicked() {
        selectedSearchItem?.let {
            view.onSaveAndAddAnotherClicked(it.cptItem)
        }
    }

    override fun onSaveAndAddDiagnosesClicked() {
        selectedSearchItem?.let {
            view.onSaveAndAddDiagnosesClicked(it.cptItem)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // A missing entry falls back to a fresh pagination object.
        paginationObject = savedState.getParcelable(OUT_STATE_PAGE_OBJECT) ?: getNewPaginationObject()
        selectedSearchItem = savedState.getParcelable(OUT_STATE_SELECTED)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_PAGE_OBJECT, paginationObject)
        outState.putParcelable(OUT_STATE_SELECTED, selectedSearchItem)
    }

    /**
     * The reset happens before the length check, so a short query with clearSelection still
     * empties the list.
     */
    override fun searchCpt(query: String, forceQuery: Boolean, clearSelection: Boolean) {
        if (clearSelection) {
            paginationObject = getNewPaginationObject()
            selectedSearchItem = null
            updateUi()
        }
        // "kn" returns here; "kne" searches.
        if (query.length < 3) {
            return
        }
        // Unless forced, repeating the stored query only redraws the view.
        if (!forceQuery && paginationObject.isQueryTheSame(query)) {
            updateUi()
            return
        }
        internalCptSearch(query)
    }

    companion object {
        private const val OUT_STATE_PAGE_OBJECT = "out_state_page_object"
        private const val OUT_STATE_SELECTED = "out_state_selected"
        private const val OUT_STATE_PARAMS = "out_state_params"
    }
}

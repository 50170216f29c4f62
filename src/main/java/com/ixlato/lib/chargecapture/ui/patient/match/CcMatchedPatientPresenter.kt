/*
 * Loads patient matches page by page through the interactor and passes them to the view with a
 * description header row and an add row around them. getMatches shows progress, requests
 * paginationObject.nextPage and merges the result into the pagination object. It then tells the
 * view either that nothing matched or which rows to show. The pagination object is the only state,
 * and saveState and restoreState write it to and read it from the Bundle.
 */
package com.ixlato.lib.chargecapture.ui.patient.match

import android.os.Bundle
import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedAdd
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedDescriptionItem
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedItem
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcMatchedPatientPresenter(
    private val interactor: CcMatchedPatientContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler) :

    BasePresenterRx2<CcMatchedPatientContract.View>(schedulerRx2, errorHandler),
    CcMatchedPatientContract.Presenter
{

    // Holds the pages fetched so far; it is reassigned after each load and reset when nothing is
    // found.
    private var paginationObject:DhPaginationObject<CcMatchedItem> = newPaginationObj

    override fun getMatches() {
        view.showProgress(true)
        val disposable = interactor
            .findPatients(paginationObject.nextPage)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                {
                    view.showProgress(false)

                    // Copies the emitted results into a list of CcMatchedItem before passing them
                    // to increment.
                    val newList = ArrayList<CcMatchedItem>()
                    newList.addAll(it)

                    paginationObject = paginationObject.increment(newList)

                    // An empty list resets paging, so the next getMatches starts again from a
                    // fresh object.
                    if(paginationObject.currentList.isEmpty()) {
                        // no results
                        paginationObject = newPaginationObj
                        view.onNoMatchesFound()
                    }
                    else {
                        // Builds the displayed rows: description header at index 0, then the
                        // current matches, then the add row last; for example, three matches give
                        // five rows.
                        val mutableList = ArrayList<CcMatchedItem>()
                        mutableList.add(0, CcMatchedDescriptionItem())
                        mutableList.addAll(paginationObject.currentList)
                        mutableList.add(CcMatchedAdd())

                        view.onMatchesFound(mutableList)
                    }
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })

        addDisposable(disposable)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUTSTATE_PAGINATION_OBJ, paginationObject)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Falls back to a fresh object when nothing was saved under the key.
        paginationObject = savedState.getParcelable(OUTSTATE_PAGINATION_OBJ) ?: newPaginationObj
    }

    private val newPaginationObj: DhPaginationObject<CcMatchedItem> get() {
        return DhPaginationObject(-1, 0)
    }

    companion object {
        private const val OUTSTATE_PAGINATION_OBJ = "outstate_pagination_obj"
    }
}

/*
 * Selection presenter whose negative button clears the stored filters and closes the screen
 * straight away, without the unsaved-change prompt used by cancel.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcCensusSelectionsPresenterFilters(
    private val interactor: CcCensusSelectionsContract.Interactor,
    private val censusSelectionsDao: CensusSelectionsDao,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : CcCensusSelectionsPresenterBase(interactor, censusSelectionsDao, schedulerRx2, errorHandler) {

    override fun userClickedNegativeButton() {
        // Filters are cleared only when a model has loaded; otherwise the screen just closes.
        viewModel?.let {
            censusSelectionsDao.clearFilters()
            view.returnToCensus()
        } ?: view.returnToCensus()
    }
}

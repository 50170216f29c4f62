/*
 * Selection presenter whose negative button acts as cancel.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcCensusSelectionsPresenterPrefs(
    private val interactor: CcCensusSelectionsContract.Interactor,
    private val censusSelectionsDao: CensusSelectionsDao,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : CcCensusSelectionsPresenterBase(interactor, censusSelectionsDao, schedulerRx2, errorHandler) {

    override fun userClickedNegativeButton() {
        // Goes through the base snapshot comparison, so edited preferences prompt before being
        // dropped.
        userTryingToCancel()
    }
}

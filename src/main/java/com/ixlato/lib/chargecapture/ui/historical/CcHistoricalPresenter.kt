/*
 * Fetches historical charge data once through the interactor, caches the resulting view model, and
 * feeds the patient header info and admissions to the view. Later calls redraw from the cache
 * without a new request. saveState and restoreState carry the cached model through a Bundle, so a
 * recreated presenter can skip the fetch.
 */
package com.ixlato.lib.chargecapture.ui.historical

import android.os.Bundle
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcHistoricalPresenter(
        private val interactor: CcHistoricalContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcHistoricalContract.View>(schedulerRx2, errorHandler),
        CcHistoricalContract.Presenter {

    private var viewModel: CcHistoricalContract.ViewModel? = null

    private fun populateView() {
        viewModel?.let { vm: CcHistoricalContract.ViewModel ->
            view.updateGlobalInfo(vm.patientName, vm.dobString, vm.mrn)
            view.showHistoricalBilling(vm.admissions)
        }
    }

    override fun getHistoricalData() {
        // A model from an earlier load or from restoreState skips the request.
        if (viewModel == null) {
            view.showProgress(true)
            val disposable = interactor.getHistoricalData()
                    .compose(scheduler.scheduleSingle())
                    .subscribe({ model: CcHistoricalContract.ViewModel ->
                        viewModel = model
                        populateView()
                        view.showProgress(false)
                    }, { e: Throwable ->
                        view.displayError(errorHandler.onError(e))
                        view.showProgress(false)
                    })
            addDisposable(disposable)
        } else {
            populateView()
            view.showProgress(false)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Null when the key is absent, which makes the next getHistoricalData fetch again.
        viewModel = savedState.getParcelable(OUT_STATE_HISTORICAL_DATA)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_HISTORICAL_DATA, viewModel)
    }

    companion object {
        private const val OUT_STATE_HISTORICAL_DATA = "out_state_historical_data"
    }
}

/*
 * Presenter for the calculator list. getCalculators fetches the group from the interactor once,
 * stores it and passes it to the view, showing progress until success or error. The stored group
 * is saved to and restored from a Bundle. After a restore or a second call, the view is filled
 * straight from it without a new request.
 */
package com.ixlato.lib.calculator2.ui.calculators

import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhCalculatorsPresenter(
	private val interactor: DhCalculatorsContract.Interactor,
	schedulerRx2: IObservableSchedulerRx2,
	errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DhCalculatorsContract.View>(schedulerRx2, errorHandler),
	DhCalculatorsContract.Presenter {

	/**
	 * Null until the first successful fetch, or until a restore that found a saved group.
	 */
	private var group: DhCalcCalculators? = null

	override fun getCalculators() {
		if (group == null) {
			view.showProgress(true)
			val disposable = interactor.getCalculators()
				.compose(scheduler.schedule())
				.subscribe({ result ->
					group = result
					view.setCalculators(result)

					view.showProgress(false)
				}, { error ->
					view.displayError(errorHandler.onError(error))
					view.showProgress(false)
				})

			addDisposable(disposable)
		} else {
			// Progress is not toggled because nothing is loaded.
			view.setCalculators(group!!)
		}
	}

	override fun restoreState(savedState: Bundle) {
		super.restoreState(savedState)
		// A missing key yields null, so the next getCalculators fetches again.
		group = savedState.getParcelable(OUT_STATE_GROUP)
	}

	override fun saveState(outState: Bundle) {
		super.saveState(outState)
		outState.putParcelable(OUT_STATE_GROUP, group)
	}

	companion object {
		private val OUT_STATE_GROUP = "out_state_group"

		@JvmStatic
		fun newInstance(group: DhCalcCalculators): DhCalculatorsPresenter {
			return DhCalculatorsPresenter(
				DhCalculatorsInteractor(group),
				IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
				DhApi2RxErrorHandler()
			)
		}
	}
}

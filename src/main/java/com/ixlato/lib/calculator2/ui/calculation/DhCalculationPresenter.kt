/*
 * Presenter for the calculation screen. It loads the entry form once through the interactor and
 * caches the returned view model. On form completion it asks the interactor to evaluate the
 * answers against the cached calculator. Each request shows progress first, hides it in both the
 * success and error branches, and is registered with addDisposable. The view model is saved to and
 * restored from a Bundle, so a restored presenter skips reloading the form.
 */
package com.ixlato.lib.calculator2.ui.calculation

import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhCalculationPresenter(
	private val interactor: DhCalculationContract.Interactor,
	schedulerRx2: IObservableSchedulerRx2,
	errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DhCalculationContract.View>(schedulerRx2, errorHandler),
	DhCalculationContract.Presenter {

	/**
	 * Holds the form and calculator. It is null until the first load succeeds or state is
	 * restored, and while it is null onFormCompleted does nothing.
	 */
	private var viewModel: DhCalculationContract.ViewModel? = null

	override fun getEntryFormAndAnswers() {
		if (viewModel == null) {
			view.showProgress(true)
			val disposable = interactor.getEntryForm()
				.compose(scheduler.schedule())
				.subscribe({ viewModel ->
					this.viewModel = viewModel
					view.setEntryForm(viewModel.form, DhFormsImmutableMap.EMPTY, false)
					view.showProgress(false)
				}, { error ->
					view.displayError(errorHandler.onError(error))
					view.showProgress(false)
				})
			addDisposable(disposable)
		} else {
			// Reuses the cached form without a progress indicator. Both branches pass empty
			// answers and false.
			view.setEntryForm(viewModel!!.form, DhFormsImmutableMap.EMPTY, false)
		}
	}

	override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
		if (viewModel == null) return
		view.showProgress(true)
		val disposable = interactor.getCalculationResult(newAnswers, viewModel!!.calculator)
			.compose(scheduler.schedule())
			.subscribe({ result ->
				view.setResult(result, true)
				view.showProgress(false)
			}, { error ->
				view.displayError(errorHandler.onError(error))
				// On error the shown result is cleared as well as reporting the message.
				view.setResult("", false)
				view.showProgress(false)
			})
		addDisposable(disposable)
	}

	override fun restoreState(savedState: Bundle) {
		super.restoreState(savedState)
		// If the key is absent this yields null, and the next getEntryFormAndAnswers reloads the
		// form.
		viewModel = savedState.getParcelable(OUT_STATE_VIEW_MODEL)
	}

	override fun saveState(outState: Bundle) {
		super.saveState(outState)
		outState.putParcelable(OUT_STATE_VIEW_MODEL, viewModel)
	}

	companion object {

		/**
		 * Builds the presenter with an interactor on the default executor, the
		 * subscribeIoObserveAndroidMain scheduler and the API error handler.
		 */
		@JvmStatic
		fun newInstance(calculator: DhCalculator): DhCalculationPresenter {
			return DhCalculationPresenter(
				DhCalculationInteractor(calculator),
				IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
				DhApi2RxErrorHandler()
			)
		}

		private val OUT_STATE_VIEW_MODEL = "out_state_view_model"
	}
}

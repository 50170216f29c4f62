/*
 * Runs one bulk-continue request per form submit. It shows progress, reads the encounter date from
 * the answers, gets the request from the interactor, and then calls onBulkError or onBulkSuccess
 * before hiding progress. Errors go to OnErrorRx2 with the shared error handler. Each subscription
 * is registered through addDisposable.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.patientlist.api.response.DhBulkCountinueResponse
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class BulkConfirmPresenter(private val interactor: BulkConfirmContract.Interactor, schedulerRx: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler) : BasePresenterRx2<BulkConfirmContract.View>(schedulerRx, errorHandler), BulkConfirmContract.Presenter {

    override fun bulkContinuePatients(answers: DhFormsImmutableMap) {
        view.showProgress(true)

        val subscription = Observable.just(answers)
                .map { map -> ((map as Map<String, Any>)[DATE_KEY]!! as String).toLong() }
                .flatMap { date -> interactor.bulkContinuePatients(date) }
                .compose(scheduler.schedule())
                .subscribe(
                        Consumer<DhBulkCountinueResponse> { response ->
                            if (response.failedPatients != null && !response.failedPatients.isEmpty())
                                view.onBulkError(response.failedPatients)
                            else
                                view.onBulkSuccess()

                            view.showProgress(false)
                        },
                        OnErrorRx2(view, this.errorHandler)
                )

        addDisposable(subscription)
    }

    companion object {
        private const val DATE_KEY = "encounter_date"
    }
}

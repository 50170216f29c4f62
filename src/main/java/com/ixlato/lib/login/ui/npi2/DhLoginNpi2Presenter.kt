/*
 * Drives the NPI screen: each action shows progress, runs the matching interactor call through the
 * injected scheduler, then hides progress and reports to the view. Subscriptions are registered
 * with the base presenter so they can be disposed with it. A removal is reported through the same
 * result callback as a check, using an empty number, so the view handles both in one place.
 */
package com.ixlato.lib.login.ui.npi2

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhLoginNpi2Presenter(
        private val interactor: DhLoginNpi2Contract.Interactor,
        schedulerRx2: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<DhLoginNpi2Contract.View>(schedulerRx2, errorHandler), DhLoginNpi2Contract.Presenter {

    override fun checkNpiNumber(npiNumber: String) {
        view.showProgress(true)
        val disposable = interactor.checkNpiNumber(npiNumber)
                .compose(scheduler.schedule<String>())
                .subscribe({
                    view.showProgress(false)
                    view.onNpiNumberResult(it)
                }, {
                    view.showProgress(false)
                    errorHandler.onError(it)
                    // A failed check reports the error to the handler but drops the text it
                    // returns, unlike removal; the view is only told the number is invalid.
                    view.onNpiNumberInvaild()
                })
        addDisposable(disposable)
    }

    override fun removeNpiNumber() {
        view.showProgress(true)
        val disposable = interactor.removeNpiNumber()
                .compose(scheduler.schedule<Boolean>())
                .subscribe({
                    view.showProgress(false)
                    // An empty string here means the number was removed.
                    view.onNpiNumberResult("")
                }, {
                    view.showProgress(false)
                    view.displayError(errorHandler.onError(it))
                })
        addDisposable(disposable)
    }

    companion object {
        @JvmStatic
        fun newInstance(authToken: String): DhLoginNpi2Presenter {
            // Production wiring: the interactor gets the token, the scheduler subscribes on I/O
            // and observes on the Android main thread, and errors go to the API error handler.
            return DhLoginNpi2Presenter(DhLoginNpi2Interactor(authToken),IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                    DhApi2RxErrorHandler())
        }
    }
}

/*
 * Loads em codes through the interactor on the base class scheduler, then passes either the list
 * or the handled error to the view. The progress bar is shown before the request and hidden when
 * it ends either way.
 */
package com.ixlato.lib.patientlist.ui.emcode

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhPatientListEmCodePresenter (
        private val interactor: DhPatientListEmCodeContract.Interactor,
        errorHandler: Mvp.ErrorHandler,
        scheduler: IObservableSchedulerRx2)
    : BasePresenterRx2<DhPatientListEmCodeContract.View>(scheduler, errorHandler), DhPatientListEmCodeContract.Presenter {

    override fun getEmCode() {
        view.showProgressBar(true)

        val disposable = interactor.getEmCode()
                .compose(scheduler.schedule())
                .subscribe({ response ->
                    view.setEmCodes(response)
                    view.showProgressBar(false) },
                {
                    error -> view.displayError(errorHandler.onError(error))
                    view.showProgressBar(false) })

        // The base presenter holds the subscription so the request can be disposed along with it.
        addDisposable(disposable)
    }
}

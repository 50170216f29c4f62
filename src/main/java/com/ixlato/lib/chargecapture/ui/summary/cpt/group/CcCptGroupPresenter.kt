/*
 * Loads CPT groups for the billing id in the params and sends the outcome to the view. An empty
 * list goes to onNoCptGroups and a non-empty one to setGroups. The injected scheduler sets the
 * threads.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.group

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.functions.Consumer

class CcCptGroupPresenter(
    private val interactor: CcCptGroupContract.Interactor,
    private val params: CcCptParams,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcCptGroupContract.View>(
    schedulerRx2,
    errorHandler
),
    CcCptGroupContract.Presenter {

    override fun getGroups() {
        view.showProgress(true)
        // Each call starts a new request and registers its subscription through addDisposable.
        addDisposable(interactor.getGroups(params.billingId)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                Consumer<List<CcCptGroup>> { cptGroups ->
                    if (cptGroups.isEmpty()) view.onNoCptGroups() else view.setGroups(
                        cptGroups
                    )
                    // Progress is hidden after either view callback runs.
                    view.showProgress(false)
                }, Consumer {
                    // The error handler turns the throwable into what displayError shows, and
                    // progress is hidden here as well.
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        )
    }
}

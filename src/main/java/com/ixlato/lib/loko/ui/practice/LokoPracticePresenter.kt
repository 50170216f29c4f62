/*
 * Loads practice list items through the interactor on the scheduler's threads and hands them to
 * the view, keeping the first non-empty result so later requests skip the network and database.
 * Attaching a view also starts a separate save of this practice to recents, whose outcome only
 * goes to the log or the error handler. Both subscriptions are registered through addDisposable.
 */
package com.ixlato.lib.loko.ui.practice

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class LokoPracticePresenter(
    private val interactor: LokoPracticeContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<LokoPracticeContract.View>(schedulerRx2, errorHandler), LokoPracticeContract.Presenter {

    // Items from the last successful load; reused instead of loading again while not empty
    private var infoItems: List<LokoListItem> = emptyList()

    override fun getPracticeInfo() {
        // A failed or empty load leaves the cache empty, so the next call starts a fresh load.
        if (infoItems.isEmpty()) {
            view.showLoading(LoadingType.IndeterminateBarTop, true)
            addDisposable(interactor.getPracticeInfo()
                .compose(scheduler.scheduleSingle())
                .subscribe({ items ->
                    infoItems = items
                    view.setPracticeInfo(items)
                    view.showLoading(LoadingType.IndeterminateBarTop, false)
                }, { e ->
                    view.showLoading(LoadingType.IndeterminateBarTop, false)
                    // The error handler's return value becomes the toast text; the loading bar is
                    // hidden first in both branches.
                    view.displayAlert(Alert.ToastMessage(errorHandler.onError(e)))
                })
            )
        } else {
            view.setPracticeInfo(infoItems)
        }
    }

    override fun attachView(view: LokoPracticeContract.View) {
        super.attachView(view)
        addDisposable(
            interactor.saveToRecents()
                .compose(scheduler.scheduleCompletable())
                .subscribe({
                    timber.log.Timber.d("saved practice to recents")
                }, {
                    errorHandler.onError(it)
                })
        )
    }
}

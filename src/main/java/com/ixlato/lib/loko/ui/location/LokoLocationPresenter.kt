/*
 * Loads practice rows through the interactor on the base presenter's schedulers and hands them to
 * the view, with the top indeterminate bar shown while loading. Each subscription is registered
 * with addDisposable so the base presenter can dispose it. On a load failure the bar is hidden and
 * a toast is shown; the view then closes the sheet. saveToRecents runs in the background: it logs
 * on success and passes errors to the handler without alerting the view.
 */
package com.ixlato.lib.loko.ui.location

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import timber.log.Timber

class LokoLocationPresenter(private val interactor: LokoLocationContract.Interactor,
                            schedulerRx2: IObservableSchedulerRx2,
                            errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<LokoLocationContract.View>(schedulerRx2, errorHandler), LokoLocationContract.Presenter {

    /**
     * A non-empty list is handed straight to the view instead of querying again.
     */
    private var practices: List<LokoListItem> = emptyList()

    override fun getPractices() {
        if (practices.isEmpty()) {
            view.showLoading(LoadingType.IndeterminateBarTop, true)
            addDisposable(
                    interactor.getPractices()
                            .compose(scheduler.schedule<List<LokoListItem>>())
                            .subscribe({
                                // The DAO stream can emit more than once. Each emission replaces
                                // the rows and hides the bar again.
                                view.setPractices(it)
                                view.showLoading(LoadingType.IndeterminateBarTop, false)
                            }) {
                                view.showLoading(LoadingType.IndeterminateBarTop, false)
                                // The error handler's return value becomes the toast message.
                                view.displayAlert(Alert.ToastMessage(errorHandler.onError(it)))
                            }
            )
        } else {
            view.setPractices(practices)
        }
    }

    override fun saveToRecents(location: LokoListLocation) {
        addDisposable(
                interactor.saveToRecents(location)
                        .compose(scheduler.scheduleCompletable())
                        .subscribe({
                            Timber.d("Saved to recents: $location")
                        }) {
                            // The mapped result is discarded, so a failed save stays invisible to
                            // the user.
                            errorHandler.onError(it)
                        }
        )
    }
}

/*
 * Loads the map locations for a search through the interactor and pushes them to the view. Each
 * call clears earlier subscriptions, shows the toolbar loader, and on success or error hides the
 * loader again.
 */
package com.ixlato.lib.loko.ui.map

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class LokoMapPresenter(
    private val interactor: LokoMapContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2 = IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
    errorHandler: Mvp.ErrorHandler = DhApi2RxErrorHandler()
) :
    BasePresenterRx2<LokoMapContract.View>(schedulerRx2, errorHandler),
    LokoMapContract.Presenter {

    override fun getLocations(searchData: LokoSearchData) {

        // Disposing earlier requests first keeps a slower, older response from overwriting the
        // newest search's markers.
        disposeDisposables()

        view.showLoading(LoadingType.ToolbarLoading, true)

        val disposable = interactor.getLocations(searchData)
            .compose(scheduler.schedule())
            .subscribe(
                { viewData ->
                    view.setLocations(viewData.mapItems, viewData.latitude, viewData.longitude)
                    // The loader is hidden in both the success and the error branch, so it never
                    // stays on after a finished request.
                    view.showLoading(LoadingType.ToolbarLoading, false)
                },
                { throwable ->
                    view.displayError(errorHandler.onError(throwable))
                    view.showLoading(LoadingType.ToolbarLoading, false)
                }
            )

        // Registering the subscription with the base class lets the next getLocations call dispose
        // it, as the base presenter does.
        addDisposable(disposable)
    }
}

/*
 * Loads the main-screen items from the interactor once and keeps them in `items`. Later
 * `getMainScreen` calls replay that cached list to the view instead of requesting again.
 * `saveState` and `restoreState` carry the list through a `Bundle`, so calling `restoreState`
 * before `getMainScreen` also skips the request.
 */
package com.ixlato.lib.locations2.ui.main

import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhLocations2MainPresenter(private val interactor: DhLocations2MainContract.Interactor,
                                schedulerRx2: IObservableSchedulerRx2,
                                errorHandler: Mvp.ErrorHandler) : BasePresenterRx2<DhLocations2MainContract.View>(schedulerRx2, errorHandler), DhLocations2MainContract.Presenter {
    private var items = emptyList<DhLocations2Item>()

    override fun getMainScreen() {
        //call api only if main items list is empty
        if (items.isEmpty()) {
            // The progress indicator is turned off in the success callback below; the error path
            // is left to `OnErrorRx2`.
            getView().showProgress(true)
            val disposable = interactor.getMainScreen()
                    .compose(scheduler.schedule())
                    .subscribe({
                        // Caching here is what makes the next call skip the interactor. An empty
                        // result leaves `items` empty, so the next call requests again.
                        items = it
                        getView().setMainScreen(items)
                        getView().showProgress(false)
                    }, OnErrorRx2(getView(), errorHandler))
            // The subscription is handed to the base presenter, which tracks it with its other
            // subscriptions.
            addDisposable(disposable)
        } else {
            getView().setMainScreen(items)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Reads back the list written under the same key by `saveState`.
        items = savedState.getParcelableArrayList(OUT_HOME_ITEMS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // The `Bundle` needs an `ArrayList` of parcelables. Each of the item types in this package
        // implements `Parcelable`.
        outState.putParcelableArrayList(OUT_HOME_ITEMS, items.toArrayList())
    }

    companion object {

        private const val OUT_HOME_ITEMS = "out_home_items"

        /**
         * Default wiring: the concrete interactor, a scheduler that subscribes on IO and observes
         * on the Android main thread, and the API error handler.
         */
        fun newInstance(): DhLocations2MainPresenter =
                DhLocations2MainPresenter(DhLocations2MainInteractor(),
                        IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                        DhApi2RxErrorHandler())
    }
}

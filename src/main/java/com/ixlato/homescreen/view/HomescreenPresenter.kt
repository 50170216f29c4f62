/*
 * Loads homescreen data into the view. getHomescreen shows the toolbar loading indicator, then
 * subscribes to the interactor's stream through the scheduler. Each emission renders the data and
 * hides the indicator; an error displays the handler's message and hides it too. attachView
 * separately starts a sync whose failures only reach the error handler.
 */
package com.ixlato.homescreen.view

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.functions.Consumer
import timber.log.Timber

class HomescreenPresenter(
        private val interactor: HomescreenContract.Interactor,
        errorHandler: Mvp.ErrorHandler,
        schedulerRx2: IObservableSchedulerRx2
) : BasePresenterRx2<HomescreenContract.View>(schedulerRx2, errorHandler), HomescreenContract.Presenter {
    companion object {
        fun newInstance(profileId: String, moduleId: String): HomescreenPresenter {
            // Wires the real interactor, the API error handler, and a scheduler for computation
            // subscription with observation on the Android main thread.
            return HomescreenPresenter(HomescreenInteractor(profileId, moduleId), DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeComputationObserveAndroidMain())
        }
    }

    /**
     * Each call creates a new subscription registered with addDisposable. If the stream neither
     * emits nor errors, the loading indicator stays visible.
     */
    override fun getHomescreen() {
        // show loading
        view.showLoading(LoadingType.ToolbarLoading, true)

        // get home screen
        addDisposable(interactor.getHomescreen()
                .compose(scheduler.schedule())
                .subscribe(Consumer { viewData ->
                    // display homescreen
                    view.setHomescreen(viewData)

                    // hide loading
                    view.showLoading(LoadingType.ToolbarLoading, false)
                }, Consumer { e ->
                    // display error
                    view.displayError(errorHandler.onError(e))

                    // hide loading
                    view.showLoading(LoadingType.ToolbarLoading, false)
                }))
    }

    /**
     * The sync runs on every attachView, after super.attachView. Its errors go to
     * errorHandler.onError, but the result is discarded, so sync failures are never shown to the
     * user.
     */
    override fun attachView(view: HomescreenContract.View) {
        super.attachView(view)

        // sync homescreen
        addDisposable(interactor.syncHomescreen()
                .compose(scheduler.schedule())
                .subscribe(Consumer { Timber.d("Synced Homescreen") }, Consumer { e -> errorHandler.onError(e) }))
    }
}

/*
 * Loads lectures for one list type and pushes them to the view. The interactor's stream passes
 * through the scheduler transformer, the success branch splits by type, and the subscription is
 * handed to the base presenter through addDisposable. Progress is shown before the request and
 * hidden after either success or error.
 */
package com.ixlato.lib.lectures.ui.lectures

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhLecturesListPresenter(
        private val interactor: DhLecturesListContract.Interactor
        , errorHandler: Mvp.ErrorHandler
        , scheduler: IObservableSchedulerRx2)
    : BasePresenterRx2<DhLecturesListContract.View>(scheduler, errorHandler)
    , DhLecturesListContract.Presenter {


    override fun getViewItems(viewType: DhLecturesListController.Type) {
        view.showProgress(true)
        val disposable = interactor.getViewItems(viewType)
                .compose(scheduler.schedule())
                .subscribe(

                        { response ->
                            // success!
                            val completed = viewType == DhLecturesListController.Type.COMPLETED
                            // The schedule gets all lecture items plus the future ones, while the
                            // completed list gets a single list. The same completed flag is passed
                            // to both getters.
                            if (!completed){
                                view.setViewItems(response.getLectureItems(completed), response.getFutureLectures(completed))
                            }else{
                                view.setViewItems(response.getLectureItems(completed))
                            }
                            view.showProgress(false)
                        },

                        { error ->
                            view.displayError(errorHandler.onError(error))
                            // The error is first turned into display text by the error handler,
                            // and only then is the progress indicator hidden.
                            view.showProgress(false)
                        })

        addDisposable(disposable)
    }

    companion object {

        fun newInstance(interactor: DhLecturesListContract.Interactor
                        , errorHandler: Mvp.ErrorHandler
                        , scheduler: IObservableSchedulerRx2)
                : DhLecturesListPresenter {
            return DhLecturesListPresenter(interactor, errorHandler, scheduler)
        }

        /**
         * Default wiring uses the client-backed interactor, the API error handler, subscription on
         * IO and observation on the Android main thread.
         */
        fun newInstance(): DhLecturesListPresenter {
            return newInstance(
                    DhLecturesListInteractor(),
                    DhApi2RxErrorHandler(),
                    IObservableSchedulerRx2.subscribeIoObserveAndroidMain())
        }
    }
}

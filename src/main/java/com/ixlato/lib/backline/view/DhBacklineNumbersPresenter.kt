/*
 * Loads the backline list once through the interactor and caches it with the subtitle, so later
 * getNumbers calls render from memory. Expanding a header sends the cached list to the interactor
 * and replaces the cache with the result. Both Rx calls use the scheduler from newInstance, which
 * subscribes on IO and observes on the Android main thread. Their subscriptions are registered
 * through addDisposable. The cache survives through saveState and restoreState.
 */
package com.ixlato.lib.backline.view

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.backline.models.DhBacklineHeader
import com.ixlato.lib.backline.models.DhBacklineItemInterface
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhBacklineNumbersPresenter(val interactor: DhBacklineNumbersContract.interactor, schedulerRx2: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler):
        BasePresenterRx2<DhBacklineNumbersContract.View>(schedulerRx2, errorHandler), DhBacklineNumbersContract.Presenter {

    private var list: List<DhBacklineItemInterface> = emptyList()
    private var subtitle: String = ""

    override fun getNumbers() {
        view.showProgress( true )
        // An empty list means nothing is loaded yet, so a fetched or restored list skips the
        // network call. An empty server result is fetched again on the next call.
        if (list.isEmpty()) {
            interactor.getNumbers()
                    .compose(scheduler.schedule())
                    .subscribe({ response ->
                        list = response.numbers
                        subtitle = response.subTitle
                        view.setNumbers(list)
                        view.setSubtitle(subtitle)
                        view.showProgress( false )
                    }, { error ->
                        view.displayError(errorHandler.onError(error))
                        view.showProgress( false )
                    }).also {
                        addDisposable(it)
            }
        }else{
            view.setNumbers(list)
            view.setSubtitle(subtitle)
            view.showProgress( false )
        }

    }

    override fun expandHeader(head: DhBacklineHeader, position: Int) {
        view.showProgress( true )
        // The cached list is passed, so position must index that same list as the adapter shows
        // it.
        interactor.expandHeader(list, position, head)
                .compose(scheduler.schedule())
                .subscribe({ list ->
                    this.list = list
                    view.setNumbers(list)
                    view.showProgress( false )
                },{ error ->
                    view.displayError(errorHandler.onError(error))
                    view.showProgress( false )
                }).also {
                    addDisposable(it)
                }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // A missing key restores an empty list, which makes the next getNumbers fetch again.
        list = savedState.getParcelableArrayList(OUT_STATE_LIST) ?: emptyList()
        subtitle = savedState.getString(OUT_STATE_SUBTITLE) ?: ""
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // The list is copied into an ArrayList because putParcelableArrayList needs one, and its
        // items must be Parcelable.
        outState.putParcelableArrayList(OUT_STATE_LIST, ArrayList(list))
        outState.putString(OUT_STATE_SUBTITLE, subtitle)
    }

    companion object {
        private const val OUT_STATE_LIST = "out_state_number_list"
        private const val OUT_STATE_SUBTITLE = "out_state_subtitle"

        fun newInstance(): DhBacklineNumbersPresenter =
                DhBacklineNumbersPresenter(DhBacklineNumbersInteractor(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), DhApi2RxErrorHandler())
    }
}

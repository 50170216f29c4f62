/*
 * Loads the location detail items once, keeps them, and replays them to the view on later
 * requests. Fetches run through the injected scheduler, and addDisposable registers the
 * subscription. The items also outlive recreation through saveState and restoreState.
 */
package com.ixlato.lib.locations2.ui.detail

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhLocations2DetailPresenter (private val interactor: DhLocations2DetailContract.Interactor,
                                   schedulerRx2: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler) :
        BasePresenterRx2<DhLocations2DetailContract.View>(schedulerRx2, errorHandler),
        DhLocations2DetailContract.Presenter{

    companion object {
        private const val OUT_STATE_ITEMS = "out_state_location_detail_items"

        fun newInstance(id: String) = DhLocations2DetailPresenter(
                DhLocations2DetailInteractor(id), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                DhApi2RxErrorHandler())
    }

    /**
     * Empty means not loaded; only a successful fetch or restoreState replaces it.
     */
    private var items: List<DhLocations2Item> = emptyList()

    override fun getLocation() {
        // An empty cache triggers a fetch, and a successful but empty result leaves items empty,
        // so the next call fetches again.
        if (items.isEmpty()) {
            view.showProgress(true)
            addDisposable(interactor.getLocation()
                    .compose(scheduler.schedule())
                    .subscribe({
                        items = it
                        view.setLocationDetail(it)
                        view.showProgress(false)
                    }, {
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    }))
        } else {
            view.setLocationDetail(items)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // Restored items make the next getLocation replay them without a request.
        items = savedState.getParcelableArrayList(OUT_STATE_ITEMS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // Stored as an ArrayList because Bundle keeps parcelable lists only in that form.
        outState.putParcelableArrayList(OUT_STATE_ITEMS, items.toArrayList())
    }
}

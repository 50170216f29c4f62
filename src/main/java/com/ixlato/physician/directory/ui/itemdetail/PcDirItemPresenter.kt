/*
 * Drives the item detail screen. getItem shows progress, subscribes to the interactor's Observable
 * through the injected scheduler, keeps the latest ViewModel and passes it to the view. Progress
 * is hidden after both success and error. The kept ViewModel is stored in and read back from the
 * state Bundle.
 */
package com.ixlato.physician.directory.ui.itemdetail

import android.content.Context
import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class PcDirItemPresenter(
        private val interactor: PcDirItemContract.Interactor,
        errorHandler: Mvp.ErrorHandler,
        scheduler: IObservableSchedulerRx2
) : BasePresenterRx2<PcDirItemContract.View>(scheduler, errorHandler), PcDirItemContract.Presenter {

    /**
     * Holds the last ViewModel delivered. It is null until the first successful load, or after
     * restoring a Bundle that held none.
     */
    private var viewModel: PcDirItemContract.ViewModel? = null

    override fun getItem() {
        view.showProgress(true)
        val subscription = interactor.getItem()
                .compose(scheduler.schedule())
                .subscribe(
                        {
                            viewModel = it
                            view.setFields(it)
                            view.showProgress(false)
                        },
                        {
                            // The view gets the error handler's result rather than the raw
                            // throwable, and progress is hidden on this path as well.
                            view.displayError(errorHandler.onError(it))
                            view.showProgress(false)
                        }
                )
        addDisposable(subscription)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        viewModel = savedState.getParcelable(OUTSTATE_VIEWMODEL)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // Nothing is written if no load has finished yet, so getParcelable in restoreState then
        // yields null.
        viewModel?.let {
            outState.putParcelable(OUTSTATE_VIEWMODEL, it)
        }
    }

    companion object {
        private const val OUTSTATE_VIEWMODEL = "outstate_viewmodel"

        /**
         * Builds the presenter with the interactor that dirType creates, a DhApi2RxErrorHandler
         * and the subscribeIoObserveAndroidMain scheduler.
         */
        fun newInstance(context: Context, dirType: DirDetailType) =
                PcDirItemPresenter(dirType.createInteractor(context), DhApi2RxErrorHandler(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain())
    }
}

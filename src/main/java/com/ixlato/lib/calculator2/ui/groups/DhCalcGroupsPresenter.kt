/*
 * Loads the groups once through the interactor and keeps them in top. Later getTopGroups calls,
 * including those made after top was restored from a saved Bundle, hand the kept groups straight
 * to the view.
 */
package com.ixlato.lib.calculator2.ui.groups

import android.content.Context
import android.os.Bundle

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.calculator2.models.DhCalcGroups
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhCalcGroupsPresenter(private val interactor: DhCalcGroupsContract.Interactor, schedulerRx2:
IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler) : BasePresenterRx2<DhCalcGroupsContract.View>(schedulerRx2,
    errorHandler), DhCalcGroupsContract.Presenter {

    companion object {
        private var OUT_STATE_TOP = "out_state_top"

        @JvmStatic
        fun newInstance(context: Context, assetName: String): DhCalcGroupsPresenter {
            val interactor = DhCalcGroupsInteractor(context.applicationContext, assetName)
            val schedule = IObservableSchedulerRx2.subscribeIoObserveAndroidMain()
            val handler = DhApi2RxErrorHandler()
            return DhCalcGroupsPresenter(
                interactor, schedule, handler
            )
        }
    }

    private var top: DhCalcGroups? = null

    override fun getTopGroups() {
        // While nothing is cached, a request starts; its progress indicator is turned off on both
        // success and error.
        if (top == null) {
            view.showProgress(true)
            val disposable = interactor.getTopGroups().compose(scheduler.schedule()).subscribe({
                // Cached before the view is updated, so a later reattach reuses it.
                top = it
                view.setTopGroups(it)
                view.showProgress(false)
            }, {
                view.displayError(errorHandler.onError(it))
                view.showProgress(false)
            })
            addDisposable(disposable)
        } else {
            view.setTopGroups(top!!)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Stays null if the Bundle has no saved groups, so the next getTopGroups loads again.
        top = savedState.getParcelable(
            OUT_STATE_TOP
        )
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // Saves null when nothing has loaded yet.
        outState.putParcelable(
            OUT_STATE_TOP, top
        )
    }

}

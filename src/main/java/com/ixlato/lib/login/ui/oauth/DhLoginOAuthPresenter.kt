/*
 * Runs the refresh-token login behind a force-update check. The check runs first; if it demands an
 * update, the view gets the store URL and login stops, otherwise, or if the check itself fails,
 * the token login runs. Full-screen loading is turned on at the start, and each branch ends with
 * it turned off.
 */
package com.ixlato.lib.login.ui.oauth

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.login.api.responses.DhForceUpdateResponse
import com.ixlato.lib.login.model.DhLoginUser
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable

class DhLoginOAuthPresenter(
    private val interactor: DhLoginOAuthContract.Interactor,
    schedulerRx: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DhLoginOAuthContract.View>(schedulerRx, errorHandler), DhLoginOAuthContract.Presenter {

    override fun loginWithRefreshToken(refreshToken: String) {
        view.showFullScreenLoading(true)
        val disposable: Disposable =
            interactor.checkForceUpdate().compose(scheduler.schedule<DhForceUpdateResponse>())
                .subscribe({ forceUpdate ->
                    if (forceUpdate.isForceUpdate)
                    {
                        view.setCheckForceUpdate(forceUpdate.storeUrl)
                        view.showFullScreenLoading(false)
                    }
                    else
                    {
                        login(refreshToken)
                    }
                },
                {
                    // A failing update check does not block login; it is treated as if no update
                    // were required.
                    login(refreshToken)
                })
        addDisposable(disposable)
    }

    /**
     * Called only after the update check has settled, so one full-screen loading cover spans both
     * requests.
     */
    private fun login(refreshToken: String) {
        val disposable: Disposable = interactor.loginWithRefreshToken(refreshToken)
            .compose(scheduler.schedule<DhLoginUser>())
            .subscribe(
                {
                    view.setLoggedInWithRefreshToken(it)
                    view.showFullScreenLoading(false)
                },
                {
                    // The error is reported, loading is hidden, and then the view falls back to
                    // its normal login.
                    errorHandler.onError(it)
                    view.showFullScreenLoading(false)
                    view.onErrorLoginWithRefreshToken()
                })
        addDisposable(disposable)
    }

    companion object {
        @JvmStatic
        fun newInstance(): DhLoginOAuthContract.Presenter {
            return DhLoginOAuthPresenter(
                DhLoginOAuthInteractor(), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                DhApi2RxErrorHandler(false, false)
            )
        }
    }
}

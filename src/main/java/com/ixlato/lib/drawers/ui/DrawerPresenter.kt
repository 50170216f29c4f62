/*
 * Loads the drawer for its view. getDrawer shows progress, then uses the top-items-only source
 * when moduleId is empty and the combined top-items-plus-API source otherwise, scheduling the
 * stream with the injected scheduler. Each subscription is registered through addDisposable.
 * Results go to setDrawer and errors go through the error handler to displayError, and both paths
 * hide progress.
 */
package com.ixlato.lib.drawers.ui

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.functions.Consumer

class DrawerPresenter(
  private val interactor: DrawerContract.Interactor,
  scheduler: IObservableSchedulerRx2,
  errorHandler: Mvp.ErrorHandler,
  val moduleId: String = ""
) : BasePresenterRx2<DrawerContract.View>(
  scheduler,
  errorHandler
), DrawerContract.Presenter {

  companion object {
    @JvmStatic
    fun newInstance(
      profileId: String,
      moduleId: String
    ): DrawerContract.Presenter = DrawerPresenter(
      DrawerInteractor(profileId),
      IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
      DhApi2RxErrorHandler(),
      moduleId
    )
  }

  override fun getDrawer() {
    view.showProgress(true)
    if (moduleId.isEmpty()) {
      getDrawerProf()
    } else {
      addDisposable(
        interactor.getDrawer(moduleId)
          .compose(scheduler.schedule())
          .subscribe(Consumer {
            // Runs on every emission, so if the upstream top items emit twice, the view receives
            // two lists.
            view.setDrawer(it)
            view.showProgress(false)
          }, Consumer {
            view.displayError(errorHandler.onError(it))
            view.showProgress(false)
          })
      )
    }
  }

  private fun getDrawerProf() {
    addDisposable(
      interactor.getDrawerProf()
        .compose(scheduler.schedule())
        .subscribe(Consumer {
          view.setDrawer(it)
          view.showProgress(false)
        }, Consumer {
          view.displayError(errorHandler.onError(it))
          view.showProgress(false)
        })
    )
  }
}

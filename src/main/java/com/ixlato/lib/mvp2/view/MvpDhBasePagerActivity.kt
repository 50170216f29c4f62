/*
 * MVP base for DhBaseActivityPager. It keeps one ActivityDelegate, built on first use, and gives
 * it each lifecycle hook after the superclass has run. That delegate also provides the presenter,
 * shows alerts and toggles loading. Error strings turn into snackbar alerts anchored on rootView,
 * and showProgress controls toolbar loading through the same path as showLoading.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseActivityPager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ActivityDelegate
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl

abstract class MvpDhBasePagerActivity<V : Mvp.View, P : Mvp.Presenter<V>>
  : DhBaseActivityPager(), Mvp.View, ActivityDelegateCallback<V, P> {

  /**
   * Empty until getMvpDelegate first runs, then reused by every hook and by getPresenter.
   */
  private var activityDelegate: ActivityDelegate<in V, out P>? = null

  override fun getMvpDelegate(): ActivityDelegate<V, P> {
      if (activityDelegate == null) {
        activityDelegate = ActivityDelegateImpl(this)
      }

      return activityDelegate as ActivityDelegate<V, P>
    }

  /**
   * Unchecked under erasure. It is correct only when the subclass implements V.
   */
  override fun getMvpView(): V = this as V

  override fun getPresenter(): P = mvpDelegate.getPresenter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mvpDelegate.onCreate(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
    mvpDelegate.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    mvpDelegate.onSaveInstanceState(outState)
  }

  override fun onStart() {
    super.onStart()
    mvpDelegate.onStart()
  }

  override fun onStop() {
    super.onStop()
    mvpDelegate.onStop()
  }

  //---------
  // Alert Handling
  //---------
  override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

  override fun displayError(error: String) = displayAlert(Alert.SnackbarMessage(error))

  override fun getAlertErrorView(): View = rootView

  //---------
  // Loading Manager
  //---------
  override fun showLoading(loadingType: LoadingType, show: Boolean) {
    mvpDelegate.showLoading(loadingType, show)
  }

  override fun showProgress(show: Boolean) = showLoading(LoadingType.ToolbarLoading, show)

  /**
   * The activity is its own toolbar callback, so a supertype must implement
   * ToolbarLoadingCallback.
   */
  override fun getLoadingManagerToolbarCallback(): ToolbarLoadingCallback = this

  override fun getActivityLoadingManager(): LoadingManagerDelegateActivity = mvpDelegate.loadingManager

}

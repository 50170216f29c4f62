/*
 * MVP base for DhBaseController. It forwards controller lifecycle events to a lazily created
 * ControllerDelegate, which also owns the presenter, alerts and loading. Most hooks send only the
 * event to the delegate: request codes, permission results, intents and views are not passed on.
 * The exceptions are the view-state hooks, which pass their Bundle. The root view from
 * onCreateView is kept as the alert anchor until onDestroyView. Error strings become snackbar
 * alerts.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl

abstract class MvpDhBaseController<V : Mvp.View, P : Mvp.Presenter<V>> : DhBaseController, Mvp.View,
  ControllerDelegateCallback<V, P> {

  /**
   * Created on the first getMvpDelegate call and kept afterwards, so the controller and its
   * presenter share one delegate.
   */
  private var controllerDelegate: ControllerDelegate<in V, out P>? = null
  /**
   * Root view from the latest onCreateView; it is null before the first one runs and after
   * onDestroyView.
   */
  private var errorView: View? = null

  override fun getMvpDelegate(): ControllerDelegate<V, P> {
      if (controllerDelegate == null) {
        controllerDelegate = ControllerDelegateImpl(this)
      }
      return controllerDelegate as ControllerDelegate<V, P>
    }

  /**
   * The cast is unchecked under erasure. It holds only if the subclass implements V.
   */
  override fun getMvpView(): V = this as V

  override fun getPresenter(): P = mvpDelegate.getPresenter()

  constructor() : super()

  constructor(args: Bundle) : super(args)

  constructor(args: (Bundle) -> Unit) : super(args)

  /**
   * Declared abstract again here, so each concrete controller must build its own presenter.
   */
  abstract override fun createPresenter(): P

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only the event reaches the delegate. requestCode, resultCode and data stay with the
    // superclass.
    mvpDelegate.onActivityResult()
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    mvpDelegate.onAttach()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
    val rootView = super.onCreateView(inflater, container)
    // Stored before the delegate's onCreateView, so alerts raised during that call already have a
    // view to attach to.
    errorView = rootView
    mvpDelegate.onCreateView()
    return rootView
  }

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
    mvpDelegate.onDestroyView()
    // Cleared only after the delegate's onDestroyView, so the view stays available as an alert
    // anchor during the delegate's teardown.
    errorView = null
  }

  override fun onDetach(view: View) {
    super.onDetach(view)
    mvpDelegate.onDetach()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    mvpDelegate.onRequestPermissionsResult()
  }

  override fun onRestoreViewState(view: View, savedViewState: Bundle) {
    super.onRestoreViewState(view, savedViewState)
    mvpDelegate.onRestoreViewState(savedViewState)
  }

  override fun onSaveViewState(view: View, outState: Bundle) {
    super.onSaveViewState(view, outState)
    mvpDelegate.onSaveViewState(outState)
  }

  //---------
  // Alert Handling
  //---------
  override fun displayAlert(alert: Alert<*>) = mvpDelegate.displayAlert(alert)

  override fun displayError(error: String) = displayAlert(Alert.SnackbarMessage(error))

  /**
   * Throws IllegalStateException if an alert needs a view while no view exists, before
   * onCreateView or after onDestroyView.
   */
  override fun getAlertErrorView(): View = errorView ?: throw IllegalStateException("Error need to call after inflateView()")

  //---------
  // Loading Manager
  //---------
  override fun showLoading(loadingType: LoadingType, show: Boolean) {
    mvpDelegate.showLoading(loadingType, show)
  }

  /**
   * For example, showProgress(false) becomes showLoading(ToolbarLoading, false).
   */
  override fun showProgress(show: Boolean) = showLoading(LoadingType.ToolbarLoading, show)

}

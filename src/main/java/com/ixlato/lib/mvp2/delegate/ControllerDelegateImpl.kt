/*
 * Drives a Conductor Controller's MVP presenter, alert handler and loading manager from the
 * controller's lifecycle. onCreateView lazily creates the helpers and the presenter; onAttach
 * binds the view, the alert error view and the loading manager, but only when the presenter holds
 * no view, and onDetach unbinds all three. onActivityResult and onRequestPermissionsResult call
 * onAttach again, which the null-view guard reduces to nothing while a view is still attached. The
 * presenter outlives onDestroyView and saves and restores its state through the controller's
 * view-state bundles.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateController
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateControllerImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateController
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateControllerImpl
import com.ixlato.lib.mvp2.Mvp

class ControllerDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(
    delegateCallback: ControllerDelegateCallback<V, P>
): ControllerDelegate<V, P> {

    /**
     * onAttach also casts this callback to Controller, so it must be the host Controller itself.
     */
    private val delegateCallback: ControllerDelegateCallback<V, P> =
        delegateCallback as ControllerDelegateCallback<V, P>

    //Helpers
    private var loadingManager: LoadingManagerDelegateController? = null
    private var alertDelegate: AlertHandlerDelegateController? = null
    /**
     * Created in onCreateView and never cleared here, so one presenter lasts across view
     * destruction and recreation.
     */
    private var presenter: P? = null

    override fun displayAlert(alert: Alert<*>) {
        alertDelegate?.displayError(alert)
            ?: throw IllegalStateException("Alert need to call after Controller super.onAttach(view: View) in the host Controller.")
    }

    override fun getPresenter(): P {
        return presenter
            ?: throw IllegalStateException("Alert need to call after Controller super.onAttach(view: View) in the " +
                "host Controller so that the Controller.createPresenter() has been called.")
    }

    override fun onActivityResult() {
        // Goes through onAttach, so the guard there turns this into a no-op whenever the presenter
        // still has a view.
        onAttach()
    }

    override fun onAttach() {
        // With no presenter yet (onCreateView not called), this test passes, but the helpers are
        // null as well, so every call below is skipped.
        if (presenter?.nullableView == null) {
            presenter?.attachView(delegateCallback.mvpView)
            alertDelegate?.onAttach(delegateCallback.alertErrorView)
            // A callback that is not a Controller makes this cast throw ClassCastException.
            loadingManager?.onAttach(delegateCallback as Controller)
        }
    }

    override fun onCreateView() {
        if (alertDelegate == null) alertDelegate = AlertHandlerDelegateControllerImpl()
        if (loadingManager == null) loadingManager =
            LoadingManagerDelegateControllerImpl()
        if (presenter == null) presenter = delegateCallback.createPresenter()
    }

    /**
     * The view stays attached here; it is detached in onDetach instead.
     */
    override fun onDestroyView() {
        //Don't detach view from presenter
    }

    override fun onDetach() {
        // Fields are kept, so a later onAttach rebinds the same presenter and helpers.
        presenter?.detachView()
        alertDelegate?.onDetach()
        loadingManager?.onDetach()
    }

    override fun onRequestPermissionsResult() {
        onAttach()
    }

    override fun onRestoreViewState(savedViewState: Bundle) {
        presenter?.restoreState(savedViewState)
    }

    override fun onSaveViewState(outState: Bundle) {
        presenter?.saveState(outState)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // The loading manager is created in onCreateView, so calls before that throw.
        loadingManager?.toggleLoading(loadingType, show)
            ?: throw IllegalStateException("Calling the loading manager needs to be after super.onAttach(view: View) in the host Controller.")
    }
}

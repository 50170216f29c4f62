/*
 * Connects a restore-view-on-create controller base to the MVP contract by forwarding its
 * lifecycle callbacks to a lazily built ControllerDelegateImpl, which gets this controller as its
 * callback. Each lifecycle override calls the superclass first and then the matching delegate
 * method, so the base class has done its work before the delegate sees the event. The inflated
 * root view is kept as the alert error view from onCreateView until onDestroyView. Alerts, errors
 * and loading requests all go through the same delegate.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseRestoreViewOnCreateController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl

abstract class MvpDhBaseRestoreViewOnCreateController<V : Mvp.View, P : Mvp.Presenter<V>> : DhBaseRestoreViewOnCreateController, Mvp.View,
    ControllerDelegateCallback<V, P> {
    /**
     * Null until the first getMvpDelegate call, then kept for the controller's lifetime; the
     * variance in its declared type is why getMvpDelegate needs an unchecked cast to return
     * ControllerDelegate<V, P>.
     */
    private var controllerDelegate: ControllerDelegate<in V, out P>? = null
    private var errorView: View? = null

    @Suppress("UNCHECKED_CAST")
    override fun getMvpView() = this as V
    abstract override fun createPresenter(): P

    override fun displayError(error: String) {
        // Errors take the same path as any other alert, wrapped as a snackbar message.
        displayAlert(Alert.SnackbarMessage(error))
    }

    /**
     * Throws while no view exists, before onCreateView has stored it or after onDestroyView.
     */
    override fun getAlertErrorView() = errorView ?: throw IllegalStateException("Error need to call after inflateView()")
    override fun displayAlert(alert: Alert<*>) {
        getMvpDelegate().displayAlert(alert)
    }

    /**
     * The first call builds the delegate around this controller and later calls return that same
     * instance, so every lifecycle forward reaches one delegate; no locking is done.
     */
    override fun getMvpDelegate(): ControllerDelegate<V, P> {
        if (controllerDelegate == null) {
            controllerDelegate = ControllerDelegateImpl(this)
        }
        @Suppress("UNCHECKED_CAST")
        return controllerDelegate as ControllerDelegate<V, P>
    }

    override fun getPresenter() = getMvpDelegate().getPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getMvpDelegate().onActivityResult()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        getMvpDelegate().onAttach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedViewState)
        return view.also {
            // Stored before the delegate's onCreateView runs, so anything it triggers that calls
            // getAlertErrorView already finds the view.
            errorView = it
            getMvpDelegate().onCreateView()
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The delegate is told first, so getAlertErrorView still returns the view during its
        // onDestroyView; once the next line clears it, the getter throws.
        getMvpDelegate().onDestroyView()
        errorView = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        getMvpDelegate().onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        getMvpDelegate().onRequestPermissionsResult()
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        getMvpDelegate().onRestoreViewState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        getMvpDelegate().onSaveViewState(outState)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        getMvpDelegate().showLoading(loadingType, show)
    }

    override fun showProgress(show: Boolean) {
        // Shorthand for loading shown in the toolbar.
        showLoading(LoadingType.ToolbarLoading, show)
    }

    constructor()
    constructor(args: Bundle) : super(args)
}

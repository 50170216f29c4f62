/*
 * Conductor Controller base that acts as the MVP view and forwards its lifecycle callbacks to a
 * ControllerDelegateImpl created on first access, calling super first where it does so.
 * onCreateView inflates through the subclass, keeps the root as the alert anchor, notifies the
 * delegate and then calls onPostCreateView; onDestroyView releases that root. Subscriptions added
 * with addToDisposables are disposed on every onDetach, so work tied to being attached stops when
 * the controller leaves the screen.
 */
package com.ixlato.lib.mvp2.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ControllerDelegate
import com.ixlato.lib.mvp2.delegate.ControllerDelegateCallback
import com.ixlato.lib.mvp2.delegate.ControllerDelegateImpl
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MvpController<V : Mvp.View, P : Mvp.Presenter<V>> : Controller, Mvp.View,
    ControllerDelegateCallback<V, P> {

    private var controllerDelegate: ControllerDelegate<in V, out P>? = null

    private var compositeDisposable: CompositeDisposable? = null

    private var errorView: View? = null

    /**
     * This is an unchecked cast. The subclass must implement V, or the failure appears wherever
     * the result is used as V.
     */
    override fun getMvpView(): V =
            @Suppress("UNCHECKED_CAST")
            (this as V)

    /**
     * Created once on first access, then returned on every later call.
     */
    override fun getMvpDelegate(): ControllerDelegate<V, P> {
            if (controllerDelegate == null) {
                controllerDelegate = ControllerDelegateImpl(this)
            }

            return controllerDelegate as ControllerDelegate<V, P>
        }

    override fun getPresenter(): P = mvpDelegate.presenter

    constructor() : super()
    constructor(args: Bundle) : super(args)

    /**
     * Builds the args Bundle by applying the lambda to an empty one, for example {
     * it.putString(key, value) }, then passes it to the Bundle constructor.
     */
    constructor(args: (Bundle) -> Unit) : this(Bundle().also(args))

    override fun onAttach(view: View) {
        super.onAttach(view)
        mvpDelegate.onAttach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflateView(inflater, container)
        // Stored before the delegate runs, so getAlertErrorView already works during
        // mvpDelegate.onCreateView and onPostCreateView.
        errorView = view
        mvpDelegate.onCreateView()
        onPostCreateView(view, container)
        return view
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        mvpDelegate.onSaveViewState(outState)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        mvpDelegate.onRestoreViewState(savedViewState)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        mvpDelegate.onDestroyView()
        // Cleared after the delegate's onDestroyView. From here until the next onCreateView,
        // getAlertErrorView throws.
        errorView = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        mvpDelegate.onDetach()

        // Conductor can detach and reattach the same controller, so subscriptions are disposed at
        // each detach and must be added again after the next attach.
        disposeDisposables()
    }

    /**
     * Hook for subclasses that runs once the view is inflated and the delegate has handled
     * onCreateView. It is empty by default.
     */
    protected open fun onPostCreateView(view: View, container: ViewGroup) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mvpDelegate.onActivityResult()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mvpDelegate.onRequestPermissionsResult()
    }

    /**
     * This throws IllegalStateException while no view exists, before onCreateView or after onDestroyView.
     */
    override fun getAlertErrorView(): View =
            errorView ?: error("Error need to call after inflateView()")

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup): View

    abstract override fun createPresenter(): P

    protected fun addToDisposables(disposable: Disposable) {
        // A missing or disposed container is replaced, so subscriptions added after an onDetach go
        // into a fresh one.
        if (compositeDisposable == null || compositeDisposable!!.isDisposed) {
            compositeDisposable = CompositeDisposable(disposable)
        } else {
            compositeDisposable!!.add(disposable)
        }
    }

    protected fun disposeDisposables() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable!!.dispose()
        }

        compositeDisposable = null
    }

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override fun displayError(error: String) {
        // Error strings are shown as snackbar alerts through displayAlert.
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        mvpDelegate.displayAlert(alert)
    }
}

/*
 * Drives a Fragment's MVP presenter, alert handler and loading manager from the fragment's
 * lifecycle. onViewCreated lazily builds both helpers, creates the presenter once, attaches the
 * callback's view and restores any saved bundle; onDestroyView detaches that view while keeping
 * the presenter for the next one. onStart and onStop bind and unbind both helpers to the fragment
 * obtained by casting the callback, and onSaveInstanceState passes the bundle to the presenter.
 * displayAlert, getPresenter and showLoading throw IllegalStateException before onViewCreated has
 * created their backing fields.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragment
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateFragmentImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragment
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragmentImpl
import com.ixlato.lib.mvp2.Mvp

class FragmentDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(
    delegateCallback: FragmentDelegateCallback<V, P>
): FragmentDelegate<V, P> {

    private val delegateCallback: FragmentDelegateCallback<V, P> =
        delegateCallback as FragmentDelegateCallback<V, P>

    //Helpers
    private var loadingManager: LoadingManagerDelegateFragment? = null
    private var alertDelegate: AlertHandlerDelegateFragment? = null
    /**
     * Survives onDestroyView, so a recreated fragment view reattaches to the same presenter.
     */
    private var presenter: P? = null

    override fun displayAlert(alert: Alert<*>) {
        alertDelegate?.displayError(alert)
            ?: throw IllegalStateException("Alert need to call after the Fragment super.onAttach(view: View, savedInstanceState: Bundle?)" +
                    " in the Host Fragment.")
    }

    override fun getPresenter(): P {
        return presenter
            ?: throw IllegalStateException("Alert need to call after the Fragment super.onAttach(view: View, savedInstanceState: Bundle?)" +
                    " in the Host Fragment so that the Fragment.createPresenter() has been called.")
    }

    override fun onDestroyView() {
        presenter?.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
    }

    override fun onStart() {
        (delegateCallback as Fragment).let { fragment ->
            alertDelegate?.onStart(fragment)
            loadingManager?.onStart(fragment)
        }
    }

    override fun onStop() {
        alertDelegate?.onStop()
        loadingManager?.onStop()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        if (alertDelegate == null) alertDelegate = AlertHandlerDelegateFragmentImpl()
        if (loadingManager == null) loadingManager = LoadingManagerDelegateFragmentImpl()

        if (presenter == null) presenter = delegateCallback.createPresenter()
        // onDestroyView detaches the view, so each view lifetime gets one attach from here.
        presenter?.attachView(delegateCallback.mvpView)
        // Restoring follows attaching; a null bundle, as on a first creation, skips it.
        savedInstanceState?.let { presenter?.restoreState(it) }
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // The loading manager is created in onViewCreated, so calls before that throw.
        loadingManager?.toggleLoading(loadingType, show)
            ?: throw IllegalStateException("LoadingManager needs to be call after the Fragment " +
                    "super.onAttach(view: View, savedInstanceState: Bundle?) in the Host Fragment.")
    }
}

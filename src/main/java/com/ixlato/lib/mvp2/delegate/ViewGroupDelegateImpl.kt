/*
 * Drives a custom ViewGroup's MVP presenter, alert handler and loading manager from window attach
 * and detach events. onAttachedToWindow lazily builds the helpers and binds them to the host,
 * creates the presenter once, replays any stored state and attaches the view; onDetachedFromWindow
 * unbinds all three. Saving wraps the superclass state in an MvpViewSavedState together with a
 * Bundle filled by the presenter, and restoring unwraps that Bundle into savedInstanceState so the
 * next attach can replay it. getPresenter only returns a presenter that currently holds a view.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroup
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroupImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroup
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroupImpl
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.view.MvpViewSavedState

class ViewGroupDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(
    callback: ViewGroupMvpDelegateCallback<V, P>
): ViewMvpDelegate<V, P> {

    private val callback: ViewGroupMvpDelegateCallback<V, P> =
        callback as ViewGroupMvpDelegateCallback<V, P>

    //Helpers
    private var presenter: P? = null
    /**
     * Set by onRestoreInstanceState and never cleared, so every later onAttachedToWindow replays
     * this same bundle into the presenter.
     */
    private var savedInstanceState: Bundle? = null
    private var alertDelegate: AlertHandlerDelegateViewGroup? = null
    private var loadingManager: LoadingManagerDelegateViewGroup? = null

    override fun displayAlert(alert: Alert<*>) {
        alertDelegate?.displayError(alert)
            ?: throw IllegalStateException("Alert need to call after super.onAttachedToWindow() in the host View.")
    }

    override fun getPresenter(): P {
        // A presenter whose nullableView is null is treated as unavailable, so this throws both
        // before the first attach and whenever the presenter holds no view.
        return presenter?.takeIf { it.nullableView != null } ?: throw IllegalStateException("Alert " +
                "need to call after super.onAttachedToWindow() in the host View so that the " +
                "View.createPresenter() has been called.")
    }

    override fun onAttachedToWindow() {
        if (alertDelegate == null) alertDelegate =
            AlertHandlerDelegateViewGroupImpl()
        alertDelegate?.onAttachedToWindow(callback.alertErrorView)

        if (loadingManager == null) loadingManager =
            LoadingManagerDelegateViewGroupImpl()
        // A callback that is not a ViewGroup makes this cast throw ClassCastException.
        loadingManager?.onAttachedToWindow(callback as ViewGroup)

        if (presenter == null) {
            presenter = callback.createPresenter()
        }
        // Unlike the other delegates, state is restored before attachView, so the presenter
        // receives it while it has no view.
        savedInstanceState?.let { presenter?.restoreState(it) }
        presenter?.attachView(callback.mvpView)
    }

    override fun onDetachedFromWindow() {
        presenter?.detachView()
        alertDelegate?.onDetachedFromWindow()
        loadingManager?.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a state built by onSaveInstanceState carries a presenter bundle; any other
        // Parcelable goes straight to the superclass and leaves savedInstanceState unchanged.
        when (state) {
            is MvpViewSavedState -> {
                callback.superOnRestoreInstanceState(state.superState)
                savedInstanceState = state.state
            }
            else -> callback.superOnRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns null, no wrapper is built, the presenter's state is not
        // saved and null is returned.
        return callback.superOnSaveInstanceState()?.let {
            MvpViewSavedState(it).apply {
                Bundle().also { bundle ->
                    state = bundle
                    // The bundle is assigned to the wrapper before the presenter fills it, and
                    // since it is the same object, the saved values end up inside the wrapper.
                    presenter?.saveState(bundle)
                }
            }
        }
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        // The loading manager exists only after the first onAttachedToWindow, so earlier calls
        // throw.
        loadingManager?.toggleLoading(loadingType, show)
            ?: throw IllegalStateException("Calling the loading manager should only be after " +
                    "super.onAttachedToWindow() in the host view")
    }
}

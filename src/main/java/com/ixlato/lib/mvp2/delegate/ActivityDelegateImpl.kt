/*
 * Drives an Activity's MVP presenter, alert handler and loading manager from the host's lifecycle
 * calls. onCreate must come first: it lazily builds both helpers, creates the presenter once
 * through the callback, attaches the callback's view and replays any saved bundle. onStart and
 * onStop bind and unbind the alert handler to the callback's alert error view, and
 * onSaveInstanceState passes the bundle to the presenter. onDestroy detaches the view and tears
 * down the loading manager, while displayAlert, getLoadingManager, getPresenter and showLoading
 * throw IllegalStateException until onCreate has filled their backing fields.
 */
package com.ixlato.lib.mvp2.delegate

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivity
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivityImpl
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivityImpl
import com.ixlato.lib.mvp2.Mvp

class ActivityDelegateImpl<V : Mvp.View, P : Mvp.Presenter<V>>(
    delegateCallback: ActivityDelegateCallback<V, P>
): ActivityDelegate<V, P> {

    /**
     * Supplies the view, presenter factory and alert and toolbar hooks; onCreate also casts it to
     * AppCompatActivity, so the callback must be the host Activity itself.
     */
    private val delegateCallback: ActivityDelegateCallback<V, P> =
        delegateCallback as ActivityDelegateCallback<V, P>

    //Helpers
    private var loadingManager: LoadingManagerDelegateActivity? = null
    private var alertDelegate: AlertHandlerDelegateActivity? = null
    /**
     * Null until onCreate, and never cleared afterwards, so a second onCreate on the same delegate
     * reuses this presenter instead of creating another.
     */
    private var presenter: P? = null

    override fun displayAlert(alert: Alert<*>) {
        // If onCreate has not yet created the alert delegate, the safe call yields null and the
        // elvis branch throws.
        alertDelegate?.displayError(alert)
            ?: throw IllegalStateException("Alert need to call after Activity super.onCreate(savedInstanceState: Bundle?)" +
                    " in the host Activity")
    }

    override fun getLoadingManager(): LoadingManagerDelegateActivity {
        return loadingManager
            ?: throw IllegalStateException("LoadingManager need to call after Activity " +
                    "super.onCreate(savedInstanceState: Bundle?) in the host Activity")
    }

    override fun getPresenter(): P {
        return presenter
            ?: throw IllegalStateException("Alert need to call after Activity " +
                    "super.onCreate(savedInstanceState: Bundle?) in the host Activity so that the " +
                    "Activity.createPresenter() has been called.")
    }

    /**
     * The null checks make repeated calls reuse the existing helpers, but the loading manager's
     * onCreate runs again on every call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (alertDelegate == null) alertDelegate =
            AlertHandlerDelegateActivityImpl()
        if (loadingManager == null) loadingManager =
            LoadingManagerDelegateActivityImpl()
        // A callback that is not an AppCompatActivity makes this cast throw ClassCastException.
        loadingManager?.onCreate(delegateCallback as AppCompatActivity, delegateCallback.loadingManagerToolbarCallback)
        if (presenter == null) {
            presenter = delegateCallback.createPresenter()
        }
        presenter?.attachView(delegateCallback.mvpView)
        // The view is attached before the state is restored; a null bundle, as on a first launch,
        // skips the restore.
        savedInstanceState?.let { presenter?.restoreState(it) }
    }

    override fun onDestroy() {
        // The fields are not cleared, so a later onCreate on this delegate picks up the same
        // presenter and helpers.
        presenter?.detachView()
        loadingManager?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.let { presenter?.saveState(it) }
    }

    override fun onStart() {
        // The alert delegate is bound to the error view only between onStart and onStop.
        alertDelegate?.onStart(delegateCallback.alertErrorView)
    }

    override fun onStop() {
        alertDelegate?.onStop()
    }

    /**
     * Goes through getLoadingManager, so it throws rather than doing nothing when called before
     * onCreate.
     */
    override fun showLoading(loadingType: LoadingType, show: Boolean) = getLoadingManager().toggleLoading(loadingType, show)
}

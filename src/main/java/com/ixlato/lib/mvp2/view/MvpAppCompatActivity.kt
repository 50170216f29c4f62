/*
 * AppCompatActivity base that acts as the MVP view and hands its work to an ActivityDelegateImpl
 * created on first access. Each lifecycle callback calls super first and then the matching
 * delegate method. Progress, loading and alerts go through the same delegate. The activity also
 * keeps its own CompositeDisposable, which onDestroy disposes after the delegate has handled
 * destruction.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ActivityDelegate
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MvpAppCompatActivity<V : Mvp.View, P : Mvp.Presenter<V>> : AppCompatActivity(),
    Mvp.View, ActivityDelegateCallback<V, P>, ToolbarLoadingCallback {


    private var activityDelegate: ActivityDelegate<in V, out P>? = null

    private var compositeDisposable: CompositeDisposable? = null

    override fun getLoadingManagerToolbarCallback(): ToolbarLoadingCallback = this

    /**
     * This is an unchecked cast. The concrete subclass must implement V itself, or a
     * ClassCastException surfaces wherever the result is used as V.
     */
    override fun getMvpView(): V = this as V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mvpDelegate.onDestroy()

        // This runs after the delegate's onDestroy, so subscriptions added with addToDisposables
        // live until the activity is destroyed.
        disposeDisposables()
    }

    protected fun addToDisposables(disposable: Disposable) {
        // A container that is missing or already disposed is replaced, so adding after
        // disposeDisposables still works.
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

        // Nulled so that the next addToDisposables builds a new container.
        compositeDisposable = null
    }


    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override fun toggleToolbarLoading(show: Boolean) {
        // This only logs an error. A subclass must override it for toolbar loading to show
        // anything.
        timber.log.Timber.e("Error need to override the toggleToolbarLoading in the MvpAppCompatActivity to show toolbar loading")
    }

    override fun getMvpDelegate(): ActivityDelegate<V, P> {
            if (activityDelegate == null) {
                // The delegate is built once, on first access, and the same instance is returned
                // on every later call, including from onCreate.
                activityDelegate = ActivityDelegateImpl(this)
            }

            return activityDelegate as ActivityDelegate<V, P>
        }

    /**
     * Looks up the content view on the activity first, then on the window's decor view.
     */
    override fun getAlertErrorView(): View = findViewById<View>(android.R.id.content) ?: window.decorView.findViewById<View>(android.R.id.content)

    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity = mvpDelegate.loadingManager

    override fun getPresenter(): P = mvpDelegate.presenter

    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        mvpDelegate.displayAlert(alert)
    }
}

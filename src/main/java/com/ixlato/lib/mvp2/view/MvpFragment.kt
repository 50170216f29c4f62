/*
 * Puts an androidx Fragment into the MVP contract by forwarding lifecycle events to a lazily
 * created FragmentDelegateImpl, and routes alerts, errors and loading through it. From onAttach to
 * onDetach it keeps the host context as a DhBaseActionListener when the host implements that
 * interface. Subclasses add subscriptions to a CompositeDisposable that is disposed in onDestroy.
 * Alerts are anchored to the fragment's current view, so they need a view to exist.
 */
package com.ixlato.lib.mvp2.view

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.FragmentDelegate
import com.ixlato.lib.mvp2.delegate.FragmentDelegateCallback
import com.ixlato.lib.mvp2.delegate.FragmentDelegateImpl

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class MvpFragment<V : Mvp.View, P : Mvp.Presenter<V>> : Fragment(), Mvp.View, FragmentDelegateCallback<V, P> {
    private var fragmentDelegate: FragmentDelegate<in V, out P>? = null
    /**
     * Null before onAttach, after onDetach, and whenever the host does not implement
     * DhBaseActionListener, so subclasses must check it before use.
     */
    protected var baseActionListener: DhBaseActionListener? = null
        private set
    /**
     * Null until the first addToDisposables and again after disposeDisposables.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * RxJava's CompositeDisposable disposes anything added to it after it has been disposed, so a
     * fresh composite is created in that case instead of adding to the old one.
     */
    protected fun addToDisposables(disposable: Disposable) {
        if (compositeDisposable == null || compositeDisposable?.isDisposed == true) {
            compositeDisposable = CompositeDisposable(disposable)
        } else {
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * view is Fragment.getView(), which is null before onCreateView returns a view and after
     * onDestroyView, so alerts shown outside that window throw.
     */
    override fun getAlertErrorView() = view ?: throw IllegalStateException("Error need to call after onCreateView")
    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        getMvpDelegate().displayAlert(alert)
    }


    @Suppress("UNCHECKED_CAST")
    override fun getMvpView() = this as V?

    abstract override fun createPresenter(): P

    /**
     * The field is reset to null in both branches, so a later addToDisposables starts a new
     * composite and the fragment can collect subscriptions again.
     */
    protected fun disposeDisposables() {
        if (compositeDisposable == null || compositeDisposable?.isDisposed == true) {
            compositeDisposable = null
        } else {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    /**
     * The delegate is built on first use with this fragment as its callback and then reused for
     * all later lifecycle forwards.
     */
    override fun getMvpDelegate(): FragmentDelegate<V, P> {
        if (fragmentDelegate == null) {
            fragmentDelegate = FragmentDelegateImpl(this)
        }
        @Suppress("UNCHECKED_CAST")
        return fragmentDelegate as FragmentDelegate<V, P>
    }

    override fun getPresenter() = getMvpDelegate().getPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is only logged, not rejected; the listener
        // simply stays null.
        if (context is DhBaseActionListener) {
            baseActionListener = context
        } else {
            Timber.e("Error baseActionListener is null since $context does not implement DhBaseActionListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions are released in onDestroy, not onDestroyView, so they outlive a destroyed
        // and recreated view.
        disposeDisposables()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMvpDelegate().onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        baseActionListener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after the fragment has written its own state, so the delegate adds to the same
        // bundle.
        getMvpDelegate().onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        getMvpDelegate().onStart()
    }

    override fun onStop() {
        super.onStop()
        getMvpDelegate().onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMvpDelegate().onViewCreated(savedInstanceState)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        getMvpDelegate().showLoading(loadingType, show)
    }

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }
}

/*
 * Base Conductor controller that serves as its own ViewModelStoreOwner and SavedStateRegistryOwner
 * by handing both calls to a ControllerViewModelOwner built for this controller. It gathers RxJava
 * disposables into a CompositeDisposable created on demand. On detach it disposes them and clears
 * the activity listener that onAttach picked up. View creation is split in two: subclasses inflate
 * in inflateView, then onPostCreateView receives the inflated view before onCreateView returns it.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.archlifecycle.LifecycleRestoreViewOnCreateController
import com.ixlato.lib.component.conductor.ControllerViewModelOwner
import timber.log.Timber

abstract class DhBaseRestoreViewOnCreateController : LifecycleRestoreViewOnCreateController, ViewModelStoreOwner, SavedStateRegistryOwner {
    protected var baseActionListener: DhBaseActionListener? = null
        private set

    private var compositeDisposable: io.reactivex.disposables.CompositeDisposable? = null
    private val viewModelOwner = ControllerViewModelOwner<DhBaseRestoreViewOnCreateController>(controller = this)

    override fun getViewModelStore(): ViewModelStore = viewModelOwner.viewModelStore

    override fun getSavedStateRegistry(): SavedStateRegistry = viewModelOwner.savedStateRegistry

    constructor()
    constructor(args: Bundle?) : super(args)

    protected fun addToDisposables(disposable: io.reactivex.disposables.Disposable) {
        compositeDisposable.apply {
            // A disposed CompositeDisposable disposes anything added to it right away, so a new
            // composite seeded with this disposable replaces it instead.
            if (this == null || this.isDisposed) {
                compositeDisposable = io.reactivex.disposables.CompositeDisposable(disposable)
            } else {
                this.add(disposable)
            }
        }
    }

    protected fun disposeDisposables() {
        compositeDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        // Dropping the reference lets the next addToDisposables, for example after a reattach,
        // start a fresh composite.
        compositeDisposable = null
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        val activity = activity
        // If the activity does not implement the interface, baseActionListener stays null, so
        // subclasses must handle the null case.
        if (activity is DhBaseActionListener) {
            baseActionListener = activity
        } else {
            Timber.e("Error baseActionListener not set the activity does not extend DhBaseActionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The hook runs on the same view that is returned, so subclasses can bind views there.
        return inflateView(inflater, container, savedViewState).also {
            onPostCreateView(it, container, savedViewState)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Subscriptions collected while attached end with the view, and the activity reference is
        // released at the same time.
        disposeDisposables()
        baseActionListener = null
    }

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View

    /**
     * This method is called once at the end of [onCreateView]
     */
    @CallSuper
    protected open fun onPostCreateView(view: View, container: ViewGroup, savedViewState: Bundle?) {
        // Do nothing.
    }
}

/*
 * A Conductor controller base that also serves as ViewModelStoreOwner and SavedStateRegistryOwner,
 * delegating both to one ControllerViewModelOwner. View creation runs inflateView first, then
 * onPostCreateView on the result. Between onAttach and onDetach, baseActionListener holds the host
 * activity when it implements DhBaseActionListener. Rx disposables registered through
 * addToDisposables are disposed at every detach. The string helpers log and return an empty string
 * when resources are unavailable.
 */
package com.ixlato.lib.component.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.archlifecycle.LifecycleController
import com.ixlato.lib.component.conductor.ControllerViewModelOwner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class DhBaseController : LifecycleController, ViewModelStoreOwner,
    SavedStateRegistryOwner {

    /**
     * Created lazily and set back to null after disposal. A disposed CompositeDisposable would
     * immediately dispose anything added later, so a fresh one is needed after each detach.
     */
    private var compositeDisposable: CompositeDisposable? = null
    protected var baseActionListener: DhBaseActionListener? = null
        private set

    /**
     * Constructed during field initialization with this controller, and backs both the view-model
     * store and the saved-state registry.
     */
    private val viewModelOwner = ControllerViewModelOwner(this)


    constructor() : super()
    constructor(args: Bundle?) : super(args)
    /**
     * Builds the args Bundle with a receiver lambda, such as { putInt(key, 1) }.
     */
    constructor(args: (Bundle.() -> Unit)) : this(Bundle().apply(args))

    protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup): View

    protected open fun onPostCreateView(view: View, container: ViewGroup) {}

    /**
     * The inner inflate call resolves to LayoutInflater's own member, because members win over
     * extensions, so there is no recursion. attachToRoot defaults to false.
     */
    protected fun LayoutInflater.inflate(
        resource: Int,
        viewGroup: ViewGroup,
        attachToRoot: Boolean = false,
        onInflated : (View.() -> Unit)? = null
    ): View {
        return inflate(resource, viewGroup, attachToRoot).also {
            onInflated?.invoke(it)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // activity is a mutable nullable property, so it cannot be smart-cast and needs the
        // explicit cast.
        if (activity is DhBaseActionListener) {
            baseActionListener = activity as DhBaseActionListener
        } else {
            Timber.e("Error baseActionListener not set the activity does not extend DhBaseActionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflateView(inflater, container).also {
            onPostCreateView(it, container)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Disposing on each detach ends subscriptions tied to this view. After a re-attach, new
        // disposables go into a new container.
        disposeDisposables()
        baseActionListener = null
    }

    override fun getViewModelStore(): ViewModelStore {
        return viewModelOwner.viewModelStore
    }

    override fun getSavedStateRegistry(): SavedStateRegistry {
        return viewModelOwner.savedStateRegistry
    }

    protected fun addToDisposables(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }

        compositeDisposable!!.add(disposable)
    }

    protected fun disposeDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable!!.dispose()
            compositeDisposable = null
        }
    }




    /**
     * The !! throws when no activity is attached.
     */
    open val context: Context
        get() = activity!!

    /**
     * The cast throws ClassCastException when the host is not an AppCompatActivity.
     */
    open val fragmentManager: FragmentManager
        get() = (activity as AppCompatActivity)
            .supportFragmentManager

    fun getString(@StringRes stringResId: Int): String {
        // Timber.d returns Unit, and let turns that into "". A null resources therefore logs a
        // message and yields an empty string.
        return resources?.getString(stringResId)?: Timber.d("Error getting string!").let{ "" }
    }

    fun getString(@StringRes stringResId: Int, vararg args: Any): String {
            return resources?.getString(stringResId, *args)?: Timber.d("Error getting string!").let{ "" }
    }

    fun getText(@StringRes resId: Int): CharSequence {
        return resources?.getText(resId)?: Timber.d("Error getting text!").let{ "" }
    }

}

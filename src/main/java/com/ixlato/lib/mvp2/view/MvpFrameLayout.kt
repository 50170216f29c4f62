/*
 * Makes a FrameLayout an MVP view by forwarding window attach and detach and instance-state save
 * and restore to a lazily created ViewGroupDelegateImpl. Each constructor ends by calling the
 * abstract init, so subclasses set themselves up in one place. Saving and restoring state is
 * handed entirely to the delegate, which reaches FrameLayout's own implementation through
 * superOnSaveInstanceState and superOnRestoreInstanceState. Subscriptions collected through
 * addToDisposables are disposed whenever the view leaves the window.
 */
package com.ixlato.lib.mvp2.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ViewGroupDelegateImpl
import com.ixlato.lib.mvp2.delegate.ViewGroupMvpDelegateCallback
import com.ixlato.lib.mvp2.delegate.ViewMvpDelegate

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MvpFrameLayout<V : Mvp.View, P : Mvp.Presenter<V>> : FrameLayout, Mvp.View,
    ViewGroupMvpDelegateCallback<V, P> {
    private var delegate: ViewMvpDelegate<in V, out P>? = null
    /**
     * The layout itself anchors alerts, so unlike the fragment and controller bases this getter
     * never throws.
     */
    override fun getAlertErrorView(): View = this
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    @TargetApi(23)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Runs inside the superclass constructor call, before this subclass's own property
     * initializers, so fields read here are not yet set and values assigned here can be
     * overwritten by those initializers.
     */
    protected abstract fun init(context: Context)

    /**
     * A disposed CompositeDisposable would dispose anything added to it, so a new one is created
     * once the old one has been disposed.
     */
    protected fun addToDisposables(disposable: Disposable) {
        if (compositeDisposable == null || compositeDisposable?.isDisposed == true) {
            compositeDisposable = CompositeDisposable(disposable)
        } else {
            compositeDisposable?.add(disposable)
        }
    }

    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        getMvpDelegate().displayAlert(alert)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getMvpView() = this as V
    abstract override fun createPresenter(): P

    /**
     * Both branches leave the field null, so the next addToDisposables starts a new composite, for
     * example after the view is attached again.
     */
    protected fun disposeDisposables() {
        if (compositeDisposable == null || compositeDisposable?.isDisposed == true) {
            compositeDisposable = null
        } else {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    override fun getMvpDelegate(): ViewMvpDelegate<V, P> {
        // Built on first use with this layout as its callback and reused afterwards; no locking is
        // done.
        if (delegate == null) {
            delegate = ViewGroupDelegateImpl(this)
        }
        @Suppress("UNCHECKED_CAST")
        return delegate as ViewMvpDelegate<V, P>
    }

    override fun getPresenter() = getMvpDelegate().getPresenter()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getMvpDelegate().onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getMvpDelegate().onDetachedFromWindow()
        // Subscriptions are cut each time the view leaves the window, after the delegate has
        // handled the detach, so a re-attached view must add its subscriptions again.
        disposeDisposables()
    }

    @SuppressLint("MissingSuperCall")
    override fun onRestoreInstanceState(state: Parcelable) {
        getMvpDelegate().onRestoreInstanceState(state)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState() = getMvpDelegate().onSaveInstanceState()


    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        getMvpDelegate().showLoading(loadingType, show)
    }

    override fun showProgress(show: Boolean) {
        // Goes to the delegate directly rather than through showLoading, so a subclass that
        // overrides showLoading does not see progress calls.
        getMvpDelegate().showLoading(LoadingType.ToolbarLoading, show)
    }

    /**
     * Gives the delegate access to FrameLayout's restore, which the override above skips.
     */
    override fun superOnRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }
}

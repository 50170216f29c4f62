/*
 * Presenter base that holds one attached view and collects Rx subscriptions in a
 * CompositeDisposable it creates on first use. detachView disposes that container before dropping
 * the view, so subscriptions stop before getView starts throwing. A later attachView can begin
 * adding subscriptions again.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import android.os.Bundle
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenterRx2<V : Mvp.View>(
    protected val scheduler: IObservableSchedulerRx2,
    val errorHandler: Mvp.ErrorHandler
) : Mvp.Presenter<V> {

    /**
     * Null before attachView and after detachView. In both states getView throws and
     * getNullableView returns null.
     */
    private var presentedView: V? = null
    private var compositeDisposable: CompositeDisposable? = null

    override fun attachView(view: V) {
        presentedView = view
    }

    override fun detachView() {
        disposeDisposables()
        presentedView = null
    }

    /**
     * The container is created on first use with this disposable. Because disposeDisposables nulls
     * the field, the first add after a detach makes a fresh container.
     */
    protected fun addDisposable(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable =
                CompositeDisposable(disposable)
        } else {
            compositeDisposable!!.add(disposable)
        }
    }

    protected fun disposeDisposables() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed()) {
            compositeDisposable!!.dispose()
        }
        compositeDisposable = null
    }

    override fun getNullableView(): V? = presentedView
    override fun getView(): V = if (presentedView == null) {
            throw IllegalStateException(
                "Error you cannot call `getView()` after super.detachView() has been called. There is no view to do things to anymore."
            )
        } else presentedView!!

    override fun saveState(outState: Bundle) {}
    override fun restoreState(savedState: Bundle) {}
}

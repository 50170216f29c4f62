/*
 * Rx error Consumer that shows the ErrorHandler's message on the view, hides progress, and then
 * runs the optional extra action with the same throwable.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.functions.Consumer

class OnErrorRx2 @JvmOverloads constructor(
    private val view: Mvp.View,
    private val errorHandler: Mvp.ErrorHandler,
    private val onErrorActions: ((Throwable) -> Unit)? = null
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        view.displayError(errorHandler.onError(throwable))
        view.showProgress(false)
        onErrorActions?.invoke(throwable)
    }
}

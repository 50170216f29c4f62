package com.ixlato.lib.mvp2.view

import com.ixlato.lib.mvp2.Mvp

import timber.log.Timber

class MvpErrorHandlerLogger(private val loggedErrorMessage: String = "") : Mvp.ErrorHandler {
    /**
     * An empty loggedErrorMessage logs the throwable alone; the returned message is always empty.
     */
    override fun onError(e: Throwable): String {
        if (loggedErrorMessage.isEmpty()) {
            Timber.d(e)
        } else {
            Timber.e(e, loggedErrorMessage)
        }
        return ""
    }

}

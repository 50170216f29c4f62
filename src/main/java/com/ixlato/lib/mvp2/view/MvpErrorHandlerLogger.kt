package com.ixlato.lib.mvp2.view

import com.ixlato.lib.mvp2.Mvp

import l.a.a_2

class MvpErrorHandlerLogger(private val loggedErrorMessage: String = "") : Mvp.ErrorHandler {
    /**
     * An empty loggedErrorMessage logs the throwable alone; the returned message is always empty.
     */
    override fun onError(e: Throwable): String {
        if (loggedErrorMessage.isEmpty()) {
            a_2.a(e)
        } else {
            a_2.b(e, loggedErrorMessage)
        }
        return ""
    }

}

/*
 * Logs any error from the search input stream through Timber so the subscription has an error
 * handler.
 */
package com.ixlato.lib.chargecapture.ui.census

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object SearchErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Timber.e(t, "Error with typing in the search")
    }
}

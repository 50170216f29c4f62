/*
 * Gives each search string its own debounce window for Rx debounce: a non-empty string waits on a
 * 400 ms timer, while an empty string gets an empty observable and skips the wait.
 */
package com.ixlato.lib.chargecapture.ui.census

import com.ixlato.lib.rxscheduler.extensions.subscribeIoObserveMain

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

internal object SearchDebounce : Function<String, Observable<Long>> {
    override fun apply(searchString: String): Observable<Long> {
        // Only send off the request if there is data to send
        return when (searchString.isEmpty()) {
            true -> Observable.empty<Long>()
            else -> Observable.timer(400L, TimeUnit.MILLISECONDS)
        }.subscribeIoObserveMain()
    }
}

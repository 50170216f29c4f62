/*
 * Holds the shared BehaviorSubject that carries the selected filter string from the spinner to the
 * presenter; a new subscriber first receives the latest value sent since the last reset.
 */
package com.ixlato.lib.messaging.ui.threads

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

object DhMessageThreadsFilterBus {

    const val FILTER_ALL = "all"
    const val FILTER_RECEIVED = "received"
    const val FILTER_UNREAD = "unread"
    const val FILTER_SENT = "sent"

    /**
     * Stays null until reset runs, and getInstance and next throw until then.
     */
    private var instance: BehaviorSubject<String>? = null

    fun reset() {
        instance = null
        instance = BehaviorSubject.create()
    }

    fun getInstance(): Observable<String> {
        return instance!!
    }

    fun next(view: String) {
        instance!!.onNext(view)
    }
}

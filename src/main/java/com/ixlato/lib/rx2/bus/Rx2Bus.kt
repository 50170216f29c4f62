package com.ixlato.lib.rx2.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app-wide event bus: [post] an event, [register] for the events of one type. Subscribers get
 * only events posted after they subscribed.
 */
class Rx2Bus private constructor() {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> register(eventClass: Class<T>): Observable<T> = bus.ofType(eventClass)

    companion object {
        private val INSTANCE = Rx2Bus()

        val instance: Rx2Bus
            @JvmName("instance") get() = INSTANCE

        @JvmStatic
        fun getInstance(): Rx2Bus = INSTANCE
    }
}

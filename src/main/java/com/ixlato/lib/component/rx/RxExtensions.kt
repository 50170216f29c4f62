/*
 * Runs two or three RxJava sources concurrently and merges their results with a caller-supplied
 * function. Each overload subscribes every input on the same scheduler, which defaults to
 * Schedulers.io(), so the inputs start in parallel rather than one after another. It then zips
 * them, so the combining function only runs once every input has produced a value. An error from
 * any input terminates the combined stream.
 */
package com.ixlato.lib.component.rx

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

object RxExtensions {
    fun<T1, T2, R> makeCallsInParallel(
        call1: Observable<T1>,
        call2: Observable<T2>,
        scheduler: Scheduler = Schedulers.io(),
        combining: (t1: T1, t2: T2) -> R): Observable<R> {

        // Zip pairs emissions by index and stops at the shortest source, so if one source emits 3
        // items and the other emits 5, the result emits 3.
        return Observable.zip(
            call1.subscribeOn(scheduler),
            call2.subscribeOn(scheduler),
            BiFunction<T1, T2, R> { t1, t2 ->
                combining(t1, t2)
            })
    }

    /**
     * Works like the two-source Observable overload but combines triples, and it is called on an
     * Observable<*> receiver.
     */
    fun<T1, T2, T3, R> Observable<*>.makeCallsInParallel(
        call1: Observable<T1>,
        call2: Observable<T2>,
        call3: Observable<T3>,
        scheduler: Scheduler = Schedulers.io(),
        combining: (t1: T1, t2: T2, t3: T3) -> R): Observable<R> {

        return Observable.zip(
            call1.subscribeOn(scheduler),
            call2.subscribeOn(scheduler),
            call3.subscribeOn(scheduler),
            Function3<T1, T2, T3, R> { t1, t2, t3 ->
                combining(t1, t2, t3)
            })
    }

    fun<T1, T2, R> makeCallsInParallel(
        call1: Single<T1>,
        call2: Single<T2>,
        scheduler: Scheduler = Schedulers.io(),
        combining: (t1: T1, t2: T2) -> R): Single<R> {

        // The result succeeds only if both Singles succeed. Otherwise it fails with the first
        // error to arrive.
        return Single.zip(
            call1.subscribeOn(scheduler),
            call2.subscribeOn(scheduler),
            BiFunction<T1, T2, R> { t1, t2 ->
                combining(t1, t2)
            })
    }

    fun<T1, T2, T3, R> makeCallsInParallel(
        call1: Single<T1>,
        call2: Single<T2>,
        call3: Single<T3>,
        scheduler: Scheduler = Schedulers.io(),
        combining: (t1: T1, t2: T2, t3: T3) -> R): Single<R> {

        // Emits a single value built from all three successes.
        return Single.zip(
            call1.subscribeOn(scheduler),
            call2.subscribeOn(scheduler),
            call3.subscribeOn(scheduler),
            Function3<T1, T2, T3, R> { t1, t2, t3 ->
                combining(t1, t2, t3)
            })
    }
}

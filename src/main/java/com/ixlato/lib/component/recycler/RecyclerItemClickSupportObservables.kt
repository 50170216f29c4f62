/*
 * Wraps the row clicks and long clicks of RecyclerItemClickSupport as RxJava Observables of (row
 * view, position) pairs, one emission per click.
 */
package com.ixlato.lib.component.recycler

import android.view.View
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/** Emits (row view, position) for each row click of [recyclerView]. */
class RecyclerItemClickSupportObservable(private val recyclerView: RecyclerView) :
    Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        val support = RecyclerItemClickSupport.addTo(recyclerView)
        // Disposing clears the callback on the shared support instance. A RecyclerView has one
        // instance, so a second subscriber replaces the first one's callback, and disposing either
        // subscriber clears it for both.
        observer.onSubscribe(object : MainThreadDisposable() {
            override fun onDispose() {
                support.setOnItemClickListener(null)
            }
        })
        // The callback is set after onSubscribe, so the subscriber holds its disposable before any
        // click arrives.
        support.setOnItemClickListener { _, view, position, _ -> observer.onNext(Pair(view, position)) }
    }
}

/** Emits (row view, position) for each row long click of [recyclerView]. */
class RecyclerItemLongClickSupportObservable(private val recyclerView: RecyclerView) :
    Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        val support = RecyclerItemClickSupport.addTo(recyclerView)
        observer.onSubscribe(object : MainThreadDisposable() {
            override fun onDispose() {
                support.setOnItemLongClickListener(null)
            }
        })
        support.setOnItemLongClickListener { _, view, position, _ ->
            observer.onNext(Pair(view, position))
            // Every long click is reported as handled, so releasing it does not also fire a click.
            true
        }
    }
}

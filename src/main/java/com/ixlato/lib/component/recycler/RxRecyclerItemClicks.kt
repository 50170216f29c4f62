/*
 * Exposes RecyclerView item clicks and long clicks as RxJava Observables that emit pairs of a View
 * and an Int.
 */
package com.ixlato.lib.component.recycler

import android.view.View

import androidx.core.util.Pair

import io.reactivex.Observable

object RxRecyclerItemClicks {
    /**
     * JvmStatic lets Java call these directly on the object.
     */
    @JvmStatic
    fun onItemClick(view: androidx.recyclerview.widget.RecyclerView): Observable<Pair<View, Int>> = RecyclerItemClickSupportObservable(view)

    @JvmStatic
    fun onItemLongClick(view: androidx.recyclerview.widget.RecyclerView): Observable<Pair<View, Int>> = RecyclerItemLongClickSupportObservable(view)
}

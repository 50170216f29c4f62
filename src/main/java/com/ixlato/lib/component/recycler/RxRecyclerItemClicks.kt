package com.ixlato.lib.component.recycler

import android.view.View

import b.h.o.d_2

import io.reactivex.Observable

object RxRecyclerItemClicks {
    /**
     * Each call wraps the given view in a new observable. Items pair the clicked View with an Int.
     */
    @JvmStatic
    fun onItemClick(view: androidx.recyclerview.widget.RecyclerView): Observable<d_2<View, Int>> = RecyclerItemClickSupportObservable(view)

    @JvmStatic
    fun onItemLongClick(view: androidx.recyclerview.widget.RecyclerView): Observable<d_2<View, Int>> = RecyclerItemLongClickSupportObservable(view)
}

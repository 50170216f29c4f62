package com.ixlato.lib.rxscheduler

import io.reactivex.CompletableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Where a presenter's work runs and where its results are delivered, as transformers for
 * `compose(..)`.
 */
interface IObservableSchedulerRx2 {

    fun <T> schedule(): ObservableTransformer<T, T>

    fun <T> scheduleSingle(): SingleTransformer<T, T>

    fun scheduleCompletable(): CompletableTransformer

    companion object {
        /** Work on the IO pool, results on the Android main thread. */
        @JvmStatic
        fun subscribeIoObserveAndroidMain(): IObservableSchedulerRx2 =
            ObservableSchedulerRx2(Schedulers.io(), AndroidSchedulers.mainThread())

        /** Work on the computation pool, results on the Android main thread. */
        @JvmStatic
        fun subscribeComputationObserveAndroidMain(): IObservableSchedulerRx2 =
            ObservableSchedulerRx2(Schedulers.computation(), AndroidSchedulers.mainThread())

        /** Work and results on the computation pool. */
        @JvmStatic
        fun computation(): IObservableSchedulerRx2 =
            ObservableSchedulerRx2(Schedulers.computation(), Schedulers.computation())
    }
}

class ObservableSchedulerRx2(
    private val subscribeOn: Scheduler,
    private val observeOn: Scheduler
) : IObservableSchedulerRx2 {

    override fun <T> schedule(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(subscribeOn).observeOn(observeOn) }

    override fun <T> scheduleSingle(): SingleTransformer<T, T> =
        SingleTransformer { it.subscribeOn(subscribeOn).observeOn(observeOn) }

    override fun scheduleCompletable(): CompletableTransformer =
        CompletableTransformer { it.subscribeOn(subscribeOn).observeOn(observeOn) }
}

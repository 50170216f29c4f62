/*
 * Koin module that provides one shared IObservableSchedulerRx2, built by
 * subscribeIoObserveAndroidMain().
 */
package com.ixlato.lib.mvp2.presenter.rx2.di

import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.dsl.module

val mvp2Rx2Module = module {
    single { IObservableSchedulerRx2.subscribeIoObserveAndroidMain() }
}

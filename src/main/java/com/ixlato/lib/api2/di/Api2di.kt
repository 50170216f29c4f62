/*
 * Koin module that registers a single shared Mvp.ErrorHandler, implemented by
 * DhApi2RxErrorHandler.
 */
package com.ixlato.lib.api2.di

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.mvp2.Mvp
import org.koin.dsl.module

val api2Module = module {

    single<Mvp.ErrorHandler> { DhApi2RxErrorHandler() }

}

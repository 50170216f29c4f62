/*
 * Koin module that builds the historical interactor and presenter from a CcHistoricalParams passed
 * when they are resolved.
 */
package com.ixlato.lib.chargecapture.ui.historical

import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

val historicalModule = module {

    factory<CcHistoricalContract.Interactor> {
        // the first passed parameter that is a CcHistoricalParams
        val params = it.values.first { value -> value is CcHistoricalParams } as CcHistoricalParams
        CcHistoricalInteractor(
                client = get(),
                params = params
        )
    }

    factory<CcHistoricalContract.Presenter> {
        // first throws if no CcHistoricalParams was passed; the same params are forwarded below so
        // the interactor factory can find them.
        val params = it.values.first { value -> value is CcHistoricalParams } as CcHistoricalParams
        CcHistoricalPresenter(
                interactor = get { parametersOf(params) },
                schedulerRx2 = get(),
                errorHandler = get()
        )
    }
}

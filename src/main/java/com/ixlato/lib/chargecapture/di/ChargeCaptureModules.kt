/*
 * Loads the charge-capture dependency modules into a Koin application by passing all nine of them,
 * historicalModule among them, to a single modules call.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.historical.historicalModule
import org.koin.core.KoinApplication

internal object ChargeCaptureModules : (KoinApplication) -> Unit {

    override fun invoke(it: KoinApplication) {
        it.modules(listOf(apiModule, censusModule, censusSelectionsModule, historicalModule, patientModule, profileModule, selectionModule, setupModule, summaryModule))
    }
}

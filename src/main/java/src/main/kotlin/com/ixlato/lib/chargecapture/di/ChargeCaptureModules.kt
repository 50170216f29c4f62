package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.historical.historicalModule
import k.a.c.b_2

internal object ChargeCaptureModules : (b_2) -> Unit {

    override fun invoke(it: b_2) {
        // All nine feature modules are registered together in one call.
        it.a(listOf(apiModule, censusModule, censusSelectionsModule, historicalModule, patientModule, profileModule, selectionModule, setupModule, summaryModule))
    }
}

/*
 * Holds one CcCptParams and packs it into fresh Koin definition parameters each time the function
 * is called.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class CcCptParamsProvider(private val params: CcCptParams) : () -> DefinitionParameters {
    override fun invoke(): DefinitionParameters = parametersOf(params)
}

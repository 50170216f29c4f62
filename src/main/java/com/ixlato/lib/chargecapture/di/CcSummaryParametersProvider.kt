/*
 * Wraps one CcSummaryParams as Koin definition parameters, so a get call can hand the summary
 * params to the interactor definition it resolves.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class CcSummaryParametersProvider(private val params: CcSummaryParams) :
        Function0<DefinitionParameters> {
            override fun invoke(): DefinitionParameters = parametersOf(params)
        }

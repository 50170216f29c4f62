/*
 * Koin factory that builds a CcSummaryInteractor from the first CcSummaryParams in the definition
 * parameters plus one dependency resolved from the scope; a request without CcSummaryParams makes
 * first throw.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.CcSummaryInteractor
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SummaryInteractorFactory : (Scope, DefinitionParameters) -> CcSummaryInteractor {

    override fun invoke(resolver: Scope, data: DefinitionParameters) = CcSummaryInteractor(
            data.values.first { it is CcSummaryParams } as CcSummaryParams,
            resolver.get()
    )

}

/*
 * Koin factory that builds a CptFlowInteractor from the first CcCptParams among the definition
 * parameters and one dependency resolved from the scope, throwing if no CcCptParams was passed.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CptFlowInteractorFactory : (Scope, DefinitionParameters) -> CptFlowInteractor {

    override fun invoke(resolver: Scope, data: DefinitionParameters) = CptFlowInteractor(
            data.values.first { it is CcCptParams } as CcCptParams,
            resolver.get()
    )

}

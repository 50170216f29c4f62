/*
 * Koin factory that builds a CptModifierInteractor from the first CptModifierParams in the
 * definition parameters and one dependency resolved from the scope; without CptModifierParams,
 * first throws.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CptModifierInteractorFactory : (Scope, DefinitionParameters) -> CptModifierInteractor {

    override fun invoke(resolver: Scope, data: DefinitionParameters) = CptModifierInteractor(
            data.values.first { it is CptModifierParams } as CptModifierParams,
            resolver.get()
    )

}

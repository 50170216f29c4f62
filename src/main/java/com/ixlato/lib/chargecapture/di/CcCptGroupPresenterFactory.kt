/*
 * Koin factory that builds a CcCptGroupPresenter, taking its CcCptParams from the definition
 * parameters and resolving the other three constructor arguments from the scope by type.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcCptGroupPresenterFactory : (Scope, DefinitionParameters) -> CcCptGroupPresenter {

    override fun invoke(resolver: Scope, data: DefinitionParameters): CcCptGroupPresenter {
        // Only the first CcCptParams is used, and first throws if the caller passed none.
        val params = data.values.first { it is CcCptParams } as CcCptParams
        return CcCptGroupPresenter(
                resolver.get(),
                params,
                resolver.get(),
                resolver.get()
        )
    }

}

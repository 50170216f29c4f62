/*
 * Koin factory that builds a CcCptSearchInteractor whose single constructor argument is resolved
 * from the scope by type.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcCptSearchInteractorFactory : (Scope, DefinitionParameters) -> CcCptSearchInteractor {

    override fun invoke(resolver: Scope, data: DefinitionParameters) = CcCptSearchInteractor(
            resolver.get()
    )

}

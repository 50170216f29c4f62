/*
 * Koin factory for CcCptSearchPresenter that takes the CptCodeParams out of the definition
 * parameters and passes it second, with the other three arguments resolved from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcCptSearchPresenterFactory : (Scope, DefinitionParameters) -> CcCptSearchPresenter {

    override fun invoke(resolver: Scope, data: DefinitionParameters): CcCptSearchPresenter {
        // Only the first CptCodeParams counts; if none was passed, first throws and no presenter
        // is built.
        val params = data.values.first { it is CptCodeParams } as CptCodeParams
        return CcCptSearchPresenter(
                resolver.get(),
                params,
                resolver.get(),
                resolver.get()
        )
    }

}

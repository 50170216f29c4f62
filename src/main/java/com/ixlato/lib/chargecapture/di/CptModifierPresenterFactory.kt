/*
 * Koin factory that gives a CptModifierPresenter and its interactor the same CptModifierParams. It
 * takes the params out of the definition parameters and asks Koin for
 * CptModifierContract.Interactor with those params packed again as parameters. It then builds the
 * presenter with two more dependencies resolved from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

internal object CptModifierPresenterFactory : (Scope, DefinitionParameters) -> CptModifierPresenter {

    /**
     * Inside run, this is the extracted params, so parametersOf(this) and the presenter's first
     * argument both refer to that same object.
     */
    override fun invoke(resolver: Scope, data: DefinitionParameters) =
            (data.values.first { it is CptModifierParams } as CptModifierParams).run {

        // The interactor is created with the same modifier params
        val interactor =
                resolver.get<CptModifierContract.Interactor> { parametersOf(this) }

        CptModifierPresenter(
                this,
                interactor,
                resolver.get(),
                resolver.get()
        )
    }

}

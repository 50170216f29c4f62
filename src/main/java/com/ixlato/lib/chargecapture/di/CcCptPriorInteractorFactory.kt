/*
 * Builds the prior-CPT interactor for injection. It takes only the charge capture client from the
 * scope and ignores any definition parameters passed in.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcCptPriorInteractorFactory :
    Function2<Scope, DefinitionParameters, CcCptPriorInteractor> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): CcCptPriorInteractor =
            CcCptPriorInteractor(
                client = scope.get<IChargeCaptureClient>()
            )
    }

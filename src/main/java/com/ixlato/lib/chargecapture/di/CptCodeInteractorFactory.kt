/*
 * Builds the CPT code interactor from a CptCodeParams and a String group id found in the
 * definition parameters, plus the charge capture client from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.code.CptCodeInteractor
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CptCodeInteractorFactory : Function2<Scope, DefinitionParameters, CptCodeInteractor> {
    /**
     * Values are matched by type, not position, so the order given to parametersOf does not
     * matter. The first String found becomes the group id.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CptCodeInteractor =
        CptCodeInteractor(
            params = parameters.values.first { it is CptCodeParams } as CptCodeParams,
            cptGroupId = parameters.values.first { it is String } as String,
            client = scope.get<IChargeCaptureClient>()
        )
}

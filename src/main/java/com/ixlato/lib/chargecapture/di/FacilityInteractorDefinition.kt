/*
 * Koin definition that builds the facility interactor around the scope's IChargeCaptureClient. It
 * ignores its definition parameters, so the presenter can resolve it without passing any.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcFacilityInteractor].
 */
internal object FacilityInteractorDefinition : (Scope, DefinitionParameters) -> CcFacilityInteractor {

    /**
     * A new interactor is built on each invocation.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =

        CcFacilityInteractor(
            client = scope.get<IChargeCaptureClient>()
        )
}

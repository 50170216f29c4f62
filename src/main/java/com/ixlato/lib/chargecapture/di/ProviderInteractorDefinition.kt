/*
 * Koin definition that builds the provider interactor from a String in its parameters, used as the
 * employee id, plus the scope's IChargeCaptureClient.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcProviderInteractor].
 */
internal object ProviderInteractorDefinition : (Scope, DefinitionParameters) -> CcProviderInteractor {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcProviderInteractor {
        // Takes the first String value, so an earlier String would become the id. With none, first
        // throws NoSuchElementException.
        val token = parameters.values.first { it is String } as String
        return CcProviderInteractor(
            employeeId = token,
            client = scope.get<IChargeCaptureClient>()
        )
    }
}

/*
 * Builds a CcProfileInteractor from a Koin scope and definition parameters, taking the user type
 * from the parameters and resolving the charge capture client from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileInteractorFactory : (Scope, DefinitionParameters) -> CcProfileInteractor {

    override fun invoke(scope: Scope, params: DefinitionParameters): CcProfileInteractor {
        // Throws NoSuchElementException when no CcUserType is among the parameters.
        val type = params.values.first { value -> value is CcUserType } as CcUserType
        // Resolved with no qualifier and no parameters, so the scope's unqualified
        // IChargeCaptureClient definition supplies it.
        val client: IChargeCaptureClient = scope.get(IChargeCaptureClient::class, null, null)
        // Client comes first here, unlike CcPatientInteractor.
        return CcProfileInteractor(client, type)
    }
}

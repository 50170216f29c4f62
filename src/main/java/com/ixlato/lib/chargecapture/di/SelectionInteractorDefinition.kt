/*
 * Koin definition that builds the selection interactor from a selection Type and a CcUserType
 * found in its parameters, plus the scope's IChargeCaptureClient.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcSelectionInteractor].
 */
internal object SelectionInteractorDefinition : (Scope, DefinitionParameters) -> CcSelectionInteractor {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcSelectionInteractor {

        // Values are matched by type, not by position, so the order used in SelectionParamsFactory
        // does not matter. If either value is missing, first throws NoSuchElementException.
        val type = parameters.values.first { it is CcSelectionContract.Type } as CcSelectionContract.Type
        val userType = parameters.values.first { it is CcUserType } as CcUserType
        val client = scope.get<IChargeCaptureClient>()

        return CcSelectionInteractor(
            type = type,
            ccUserType = userType,
            client = client
        )
    }
}

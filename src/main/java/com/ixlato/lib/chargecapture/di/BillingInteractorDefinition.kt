/*
 * Koin definition that builds the billing interactor around the scope's IChargeCaptureClient. It
 * ignores its definition parameters, so callers may resolve it without passing any.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcBillingInteractor].
 */
internal object BillingInteractorDefinition : (Scope, DefinitionParameters) -> CcBillingInteractor {

    /**
     * A new interactor is built on each invocation.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =

        CcBillingInteractor(
            client = scope.get<IChargeCaptureClient>()
        )
}

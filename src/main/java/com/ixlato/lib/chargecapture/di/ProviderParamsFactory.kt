/*
 * Passes the user's employeeId as the only lookup parameter; ProviderInteractorDefinition reads it
 * back as the first String value.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserSetupType
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Supplies the parameters for the provider interactor lookup.
 */
internal class ProviderParamsFactory(
    private val user: CcUserSetupType
) : () -> DefinitionParameters {

    override fun invoke() = parametersOf(
        user.employeeId
    )
}

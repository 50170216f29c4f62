/*
 * Wraps a CcProfileParams as a no-argument function, the form Koin's get accepts for building
 * definition parameters lazily.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

// Supplies the profile's user as definition parameters
internal class ProfileParamsFactory(private val params: CcProfileParams) : () -> DefinitionParameters {

    /**
     * Reads ccUser at each call, so it reflects the value current at that moment.
     */
    override fun invoke(): DefinitionParameters {
        return parametersOf(params.ccUser)
    }
}

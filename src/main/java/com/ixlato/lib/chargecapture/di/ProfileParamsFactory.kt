/*
 * Wraps CcProfileParams in Koin definition parameters, so the presenter can hand them on to the
 * profile interactor lookup.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Supplies the parameters for the profile interactor lookup.
 */
internal class ProfileParamsFactory(
    private val params: CcProfileParams
) : () -> DefinitionParameters {

    override fun invoke() = parametersOf(
        params
    )
}

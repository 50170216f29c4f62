/*
 * Packs the CPT code params and group id into Koin definition parameters, matching the two types
 * that CptCodeInteractorFactory looks up by type.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class CptCodeParametersProvider(
    private val params: CptCodeParams,
    private val cptGroupId: String
) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters = parametersOf(params, cptGroupId)
}

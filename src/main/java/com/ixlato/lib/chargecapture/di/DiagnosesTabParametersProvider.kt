/*
 * Packs the shared DiagnosesParams and one tab's DiagnosisType into Koin definition parameters,
 * the two types that DiagnosesTabInteractorFactory looks up by type.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class DiagnosesTabParametersProvider(
    private val params: DiagnosesParams,
    private val paramType: DiagnosisType
) : Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters = parametersOf(params, paramType)
}

/*
 * Builds one diagnoses tab interactor from a DiagnosesParams and a DiagnosisType, both looked up
 * by type in the definition parameters, plus the charge capture client from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiagnosesTabInteractorFactory :
    Function2<Scope, DefinitionParameters, DiagnosesTabInteractor> {
        /**
         * Each lookup throws NoSuchElementException if its type is absent, so both values must be
         * supplied, for example by DiagnosesTabParametersProvider.
         */
        override fun invoke(scope: Scope, parameters: DefinitionParameters): DiagnosesTabInteractor =
            DiagnosesTabInteractor(
                params = parameters.values.first { it is DiagnosesParams } as DiagnosesParams,
                type = parameters.values.first { it is DiagnosisType } as DiagnosisType,
                client = scope.get<IChargeCaptureClient>()
            )
    }

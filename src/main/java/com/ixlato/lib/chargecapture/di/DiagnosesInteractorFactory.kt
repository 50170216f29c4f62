/*
 * Builds the diagnoses interactor from the DiagnosesParams found in the definition parameters and
 * the charge capture client taken from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesInteractor
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiagnosesInteractorFactory :
    Function2<Scope, DefinitionParameters, DiagnosesInteractor> {
        /**
         * Expects a DiagnosesParams to be supplied, for example by DiagnosesParametersProvider.
         * Otherwise first throws NoSuchElementException.
         */
        override fun invoke(scope: Scope, parameters: DefinitionParameters): DiagnosesInteractor =
            DiagnosesInteractor(
                params = parameters.values.first { it is DiagnosesParams } as DiagnosesParams,
                client = scope.get<IChargeCaptureClient>()
            )
    }

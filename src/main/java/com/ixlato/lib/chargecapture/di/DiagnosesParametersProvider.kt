/*
 * Wraps a single DiagnosesParams as Koin definition parameters so DiagnosesPresenterFactory can
 * pass it on to the diagnoses interactor definition.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class DiagnosesParametersProvider(private val params: DiagnosesParams) :
        Function0<DefinitionParameters> {
            override fun invoke(): DefinitionParameters = parametersOf(params)
        }

/*
 * Builds the diagnoses presenter. The DiagnosesParams taken from the incoming parameters is both
 * given to the presenter and forwarded, via DiagnosesParametersProvider, to the interactor
 * definition, while the scheduler and error handler come from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesContract
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiagnosesPresenterFactory :
    Function2<Scope, DefinitionParameters, DiagnosesPresenter> {
        override fun invoke(
            scope: Scope,
            parameters: DefinitionParameters
        ): DiagnosesPresenter {
            // Matched by type: the first DiagnosesParams is used, and a missing one throws
            // NoSuchElementException before anything else is resolved.
            val params = parameters.values.first { it is DiagnosesParams } as DiagnosesParams
            return DiagnosesPresenter(
                interactor = scope.get<DiagnosesContract.Interactor>(parameters = DiagnosesParametersProvider(params)),
                params = params,
                schedulerRx2 = scope.get<IObservableSchedulerRx2>(),
                errorHandler = scope.get<Mvp.ErrorHandler>()
            )
        }
    }

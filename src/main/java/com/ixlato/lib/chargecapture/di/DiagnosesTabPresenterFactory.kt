/*
 * Builds a diagnoses tab presenter. It reads DiagnosesParams and DiagnosisType from the incoming
 * parameters and forwards both to the tab interactor definition through
 * DiagnosesTabParametersProvider. The presenter itself gets only the type, plus the scheduler and
 * error handler from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabContract
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiagnosesTabPresenterFactory : Function2<Scope, DefinitionParameters, DiagnosesTabPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DiagnosesTabPresenter {
        val params = parameters.values.first { it is DiagnosesParams } as DiagnosesParams
        // The same type value goes to both the presenter and its interactor, so the two describe
        // the same tab. A missing value throws NoSuchElementException.
        val type = parameters.values.first { it is DiagnosisType } as DiagnosisType
        return DiagnosesTabPresenter(
            type = type,
            interactor = scope.get<DiagnosesTabContract.Interactor>(
                parameters = DiagnosesTabParametersProvider(params, type)
            ),
            schedulerRx2 = scope.get<IObservableSchedulerRx2>(),
            errorHandler = scope.get<Mvp.ErrorHandler>()
        )
    }
}

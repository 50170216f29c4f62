/*
 * Builds the summary presenter. It extracts CcSummaryParams from the incoming parameters, forwards
 * that same object to the interactor definition through CcSummaryParametersProvider, and also
 * hands it to the presenter directly.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryParams
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcSummaryPresenterFactory : Function2<Scope, DefinitionParameters, CcSummaryPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcSummaryPresenter {
        // Throws NoSuchElementException when no CcSummaryParams was passed. If there are
        // duplicates, only the first is used.
        val params = parameters.values.first { it is CcSummaryParams } as CcSummaryParams
        return CcSummaryPresenter(
            interactor = scope.get<CcSummaryContract.Interactor>(parameters = CcSummaryParametersProvider(params)),
            params = params,
            schedulerRx2 = scope.get<IObservableSchedulerRx2>(),
            errorHandler = scope.get<Mvp.ErrorHandler>()
        )
    }
}

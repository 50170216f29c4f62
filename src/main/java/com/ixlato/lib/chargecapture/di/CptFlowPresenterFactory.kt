/*
 * Builds the CPT flow presenter. It pulls CcCptParams from the incoming parameters, resolves the
 * flow interactor with those params rewrapped by CptFlowInteractorParametersProvider, then takes
 * the scheduler and error handler from the scope. The provider is a Function0 because Koin's get
 * takes a function that yields the parameters rather than the parameters themselves.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.CptFlowPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

internal object CptFlowPresenterFactory : Function2<Scope, DefinitionParameters, CptFlowPresenter> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CptFlowPresenter {
        // Throws NoSuchElementException if the caller passed no CcCptParams, before any dependency
        // is resolved.
        val params = parameters.values.first { it is CcCptParams } as CcCptParams
        // The interactor is resolved before the scheduler and the error handler
        val interactor = scope.get<CptFlowContract.Interactor>(parameters = CptFlowInteractorParametersProvider(params))
        return CptFlowPresenter(
            params = params,
            schedulerRx2 = scope.get<IObservableSchedulerRx2>(),
            errorHandler = scope.get<Mvp.ErrorHandler>(),
            interactor = interactor
        )
    }
}

internal class CptFlowInteractorParametersProvider(private val params: CcCptParams) :
    Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters = parametersOf(params)
}

/*
 * Koin definition for the provider presenter. It takes a CcUserSetupType from the parameters and
 * resolves the interactor with that user's employeeId through ProviderParamsFactory. It also hands
 * the setup type to the presenter.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderContract
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcProviderPresenter].
 */
internal object ProviderPresenterDefinition : (Scope, DefinitionParameters) -> CcProviderPresenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcProviderPresenter {
        // Without a CcUserSetupType value, first throws NoSuchElementException.
        val userSetupType = parameters.values.first { it is CcUserSetupType } as CcUserSetupType
        // Arguments are positional: interactor, setup type, scheduler, error handler.
        return CcProviderPresenter(
            scope.get<CcProviderContract.Interactor>(parameters = ProviderParamsFactory(userSetupType)),
            userSetupType,
            scope.get<IObservableSchedulerRx2>(),
            scope.get<Mvp.ErrorHandler>()
        )
    }
}

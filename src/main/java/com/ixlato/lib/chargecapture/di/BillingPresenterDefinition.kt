/*
 * Koin definition for the billing presenter. It takes the setup type from the caller's parameters
 * and resolves the interactor, scheduler and error handler from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingContract
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcBillingPresenter].
 */
internal object BillingPresenterDefinition : (Scope, DefinitionParameters) -> CcBillingPresenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcBillingPresenter {
        // Takes the first CcUserSetupType value; if none was passed, first throws
        // NoSuchElementException.
        val type = parameters.values.first { it is CcUserSetupType } as CcUserSetupType
        // Arguments are positional: interactor, setup type, scheduler, error handler. The
        // interactor is resolved without parameters because its definition reads none.
        return CcBillingPresenter(
            scope.get<CcBillingContract.Interactor>(),
            type,
            scope.get<IObservableSchedulerRx2>(),
            scope.get<Mvp.ErrorHandler>()
        )
    }
}

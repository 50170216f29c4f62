/*
 * Koin definition for the profile presenter. It takes CcProfileParams from the lookup parameters
 * and passes the same params both to the interactor lookup, through ProfileParamsFactory, and to
 * the presenter itself.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.profile.CcProfileContract
import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import com.ixlato.lib.chargecapture.ui.profile.CcProfilePresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcProfilePresenter].
 */
internal object ProfilePresenterDefinition : (Scope, DefinitionParameters) -> CcProfilePresenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcProfilePresenter {
        // The first matching value wins; without a CcProfileParams value, first throws
        // NoSuchElementException.
        val params = parameters.values.first { it is CcProfileParams } as CcProfileParams
        // Arguments are positional: interactor, params, scheduler, error handler.
        return CcProfilePresenter(
            scope.get<CcProfileContract.Interactor>(parameters = ProfileParamsFactory(params)),
            params,
            scope.get<IObservableSchedulerRx2>(),
            scope.get<Mvp.ErrorHandler>()
        )
    }
}

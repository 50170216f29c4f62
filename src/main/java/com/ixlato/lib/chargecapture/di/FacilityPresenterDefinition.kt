/*
 * Koin definition for the facility presenter. It takes the setup type from the caller's parameters
 * and resolves the interactor, scheduler and error handler from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityContract
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcFacilityPresenter].
 */
internal object FacilityPresenterDefinition : (Scope, DefinitionParameters) -> CcFacilityPresenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcFacilityPresenter {
        // Takes the first CcUserSetupType value; if none was passed, first throws
        // NoSuchElementException.
        val type = parameters.values.first { it is CcUserSetupType } as CcUserSetupType
        // Arguments are positional: interactor, setup type, scheduler, error handler. The
        // interactor is resolved without parameters because its definition reads none.
        return CcFacilityPresenter(
            scope.get<CcFacilityContract.Interactor>(),
            type,
            scope.get<IObservableSchedulerRx2>(),
            scope.get<Mvp.ErrorHandler>()
        )
    }
}

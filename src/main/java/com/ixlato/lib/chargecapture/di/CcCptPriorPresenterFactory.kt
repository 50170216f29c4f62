/*
 * Builds the prior-CPT presenter. The presenter's CptCodeParams come from the incoming definition
 * parameters, and its interactor, scheduler and error handler come from the scope.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorPresenter
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CcCptPriorPresenterFactory :
    Function2<Scope, DefinitionParameters, CcCptPriorPresenter> {
        /**
         * The interactor is resolved without parameters, which its factory does not need. The
         * first CptCodeParams value is used, and first throws NoSuchElementException when none was
         * passed.
         */
        override fun invoke(
            scope: Scope,
            parameters: DefinitionParameters
        ): CcCptPriorPresenter =
            CcCptPriorPresenter(
                interactor = scope.get<CcCptPriorContract.Interactor>(),
                params = parameters.values.first { it is CptCodeParams } as CptCodeParams,
                schedulerRx2 = scope.get<IObservableSchedulerRx2>(),
                errorHandler = scope.get<Mvp.ErrorHandler>()
            )
    }

/*
 * Koin definition for the selection presenter. It reads a selection Type and a CcUserType from the
 * parameters and forwards both to the interactor lookup through SelectionParamsFactory.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition for [CcSelectionPresenter].
 */
internal object SelectionPresenterDefinition : (Scope, DefinitionParameters) -> CcSelectionPresenter {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CcSelectionPresenter {
        val type = parameters.values.first { it is CcSelectionContract.Type } as CcSelectionContract.Type
        // Both values must be present; if either is missing, first throws NoSuchElementException.
        val userType = parameters.values.first { it is CcUserType } as CcUserType
        // The presenter itself is not given the type or the user type, only the interactor,
        // scheduler and error handler.
        return CcSelectionPresenter(
            scope.get<CcSelectionContract.Interactor>(parameters = SelectionParamsFactory(type, userType)),
            scope.get<IObservableSchedulerRx2>(),
            scope.get<Mvp.ErrorHandler>()
        )
    }
}

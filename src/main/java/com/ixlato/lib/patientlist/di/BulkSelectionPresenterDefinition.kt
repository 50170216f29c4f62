/*
 * Koin definition for the BulkSelectionPresenter. It reads the caller's BulkSelectionParams,
 * forwards them when resolving the interactor, and takes the Rx scheduler and error handler from
 * the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionContract
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BulkSelectionPresenterDefinition: Function2<Scope, DefinitionParameters, BulkSelectionPresenter> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): BulkSelectionPresenter {
        // Throws NoSuchElementException if the caller passed no BulkSelectionParams.
        val payload: BulkSelectionParams = p2.values.first { it is BulkSelectionParams } as BulkSelectionParams
        // The params are wrapped again so that the interactor lookup receives them too; a
        // definition that reads them, such as BulkSelectionInteractorDefinition, would fail
        // without them.
        val parameters = BulkSelectionParametersProvider(payload)

        val interactor: BulkSelectionContract.Interactor = p1.get(parameters = parameters)
        val rx: IObservableSchedulerRx2 = p1.get()
        val errorHandler: Mvp.ErrorHandler = p1.get()

        return BulkSelectionPresenter(interactor, rx, errorHandler)
    }

}

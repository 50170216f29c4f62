/*
 * Koin definition function for BulkConfirmPresenter. It takes the BulkConfirmParams given at
 * resolution and forwards them through BulkConfirmParamsProvider to resolve the interactor, then
 * adds the scheduler and error handler from the same scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmContract
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmParams
import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BulkConfirmPresenterFactory : Function2<Scope, DefinitionParameters, BulkConfirmPresenter> {

    override fun invoke(scope: Scope, params: DefinitionParameters): BulkConfirmPresenter {
        // Throws NoSuchElementException when no BulkConfirmParams was passed
        val definition = params.values.first { it is BulkConfirmParams } as BulkConfirmParams

        val interactorParams = BulkConfirmParamsProvider(definition)
        // The interactor is looked up by its contract type with the same params attached, so its
        // own definition can read them again.
        val interactor: BulkConfirmContract.Interactor = scope.get(parameters = interactorParams)
        val schedulerRx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        return BulkConfirmPresenter(interactor, schedulerRx, errorHandler)
    }
}

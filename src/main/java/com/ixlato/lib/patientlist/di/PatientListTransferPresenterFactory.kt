/*
 * Assembles a DhPatientListTransferPresenter for Koin from the transfer contract's Interactor, the
 * Mvp.ErrorHandler and the Rx2 scheduler, all resolved from the requesting scope. Because the
 * interactor is looked up by its contract interface, swapping that binding changes what the
 * presenter talks to.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferContract
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListTransferPresenter] which requires
 * [DhPatientListTransferContract.Interactor] to be injected.
 */
internal object PatientListTransferPresenterFactory :
    (Scope, DefinitionParameters) -> DhPatientListTransferPresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListTransferPresenter {
    val interactor: DhPatientListTransferContract.Interactor =
        scope.get(DhPatientListTransferContract.Interactor::class, null, null)
    val rx: IObservableSchedulerRx2 = scope.get(IObservableSchedulerRx2::class, null, null)
    // Arguments go in as interactor, error handler, scheduler.
    return DhPatientListTransferPresenter(
        interactor,
        scope.get(Mvp.ErrorHandler::class, null, null),
        rx)
  }
}

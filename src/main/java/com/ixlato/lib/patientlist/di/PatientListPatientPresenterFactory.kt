/*
 * Assembles a DhPatientListPatientPresenter for Koin from the patient contract's Interactor, the
 * Mvp.ErrorHandler and the Rx2 scheduler, all resolved from the requesting scope. Because the
 * interactor is looked up by its contract interface, swapping that binding changes what the
 * presenter talks to.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.patient.detail.DhPatientListPatientContract
import com.ixlato.lib.patientlist.ui.patient.detail.DhPatientListPatientPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListPatientPresenter] which requires
 * [DhPatientListPatientContract.Interactor] to be injected.
 */
internal object PatientListPatientPresenterFactory :
    (Scope, DefinitionParameters) -> DhPatientListPatientPresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListPatientPresenter {
    val interactor: DhPatientListPatientContract.Interactor =
        scope.get(DhPatientListPatientContract.Interactor::class, null, null)
    val rx: IObservableSchedulerRx2 = scope.get(IObservableSchedulerRx2::class, null, null)
    // Arguments go in as interactor, error handler, scheduler.
    return DhPatientListPatientPresenter(
        interactor,
        scope.get(Mvp.ErrorHandler::class, null, null),
        rx)
  }
}

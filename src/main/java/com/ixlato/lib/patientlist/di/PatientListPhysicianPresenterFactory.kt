/*
 * Assembles a DhPatientListPhysicianPresenter for Koin from the physician contract's Interactor,
 * the Mvp.ErrorHandler and the Rx2 scheduler, all resolved from the requesting scope. The
 * interactor is requested through its contract interface, so the presenter gets whatever binding
 * that interface has.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianContract
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListPhysicianPresenter] which requires
 * [DhPatientListPhysicianContract.Interactor] to be injected.
 */
internal object PatientListPhysicianPresenterFactory :
    (Scope, DefinitionParameters) -> DhPatientListPhysicianPresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListPhysicianPresenter {
    val interactor: DhPatientListPhysicianContract.Interactor =
        scope.get(DhPatientListPhysicianContract.Interactor::class, null, null)
    val rx: IObservableSchedulerRx2 = scope.get(IObservableSchedulerRx2::class, null, null)
    // Constructor arguments go in as interactor, error handler, scheduler.
    return DhPatientListPhysicianPresenter(
        interactor,
        scope.get(Mvp.ErrorHandler::class, null, null),
        rx)
  }
}

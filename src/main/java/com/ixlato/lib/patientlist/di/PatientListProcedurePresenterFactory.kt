/*
 * Assembles a DhPatientListProcedurePresenter for Koin from the procedure contract's Interactor,
 * the Mvp.ErrorHandler and the Rx2 scheduler, all resolved from the requesting scope. The
 * interactor is requested through its contract interface, so the presenter gets whatever binding
 * that interface has.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedureContract
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedurePresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListProcedurePresenter] which requires
 * [DhPatientListProcedureContract.Interactor] to be injected.
 */
internal object PatientListProcedurePresenterFactory :
    (Scope, DefinitionParameters) -> DhPatientListProcedurePresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListProcedurePresenter {
    val interactor: DhPatientListProcedureContract.Interactor =
        scope.get(DhPatientListProcedureContract.Interactor::class, null, null)
    val rx: IObservableSchedulerRx2 = scope.get(IObservableSchedulerRx2::class, null, null)
    // Constructor arguments go in as interactor, error handler, scheduler.
    return DhPatientListProcedurePresenter(
        interactor,
        scope.get(Mvp.ErrorHandler::class, null, null),
        rx)
  }
}

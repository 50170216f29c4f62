/*
 * Builds a DhPatientManagePresenter for Koin by taking PatientManageParams from the caller's
 * definition parameters and passing them on when it resolves the manage contract's Interactor. The
 * scheduler and error handler come from the scope. The presenter therefore can't be created
 * without those params.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageContract
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManagePresenter
import com.ixlato.lib.patientlist.ui.patient.manage.PatientManageParams
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Returns a [DhPatientManagePresenter] which requires [PatientManageParams]
 * to be injected; the params are passed on to the interactor.
 */
internal object PatientManagePresenterFactory :
    (Scope, DefinitionParameters) -> DhPatientManagePresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientManagePresenter {
    // first throws NoSuchElementException if the caller supplied no PatientManageParams.
    val params: PatientManageParams =
        holder.values.first { it is PatientManageParams } as PatientManageParams
    // Wrapping params in parametersOf hands the same object to an interactor definition that reads
    // it, as PatientManageInteractorFactory does. Arguments go in as interactor, scheduler, error
    // handler, which differs from the other presenter factories here.
    return DhPatientManagePresenter(
        scope.get(DhPatientManageContract.Interactor::class, null) { parametersOf(params) },
        scope.get(IObservableSchedulerRx2::class, null, null),
        scope.get(Mvp.ErrorHandler::class, null, null))
  }
}

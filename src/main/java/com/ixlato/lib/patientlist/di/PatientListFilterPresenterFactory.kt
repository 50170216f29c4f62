/*
 * Assembles a DhPatientListFilterPresenter for Koin from three scope lookups: the filter
 * contract's Interactor, the Mvp.ErrorHandler and the Rx2 scheduler. The interactor is requested
 * by its contract interface, so the presenter gets whatever binding is registered for that
 * interface.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterContract
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListFilterPresenter] which requires
 * [DhPatientListFilterContract.Interactor] to be injected.
 */
internal object PatientListFilterPresenterFactory : (Scope, DefinitionParameters) ->
DhPatientListFilterPresenter {
  override fun invoke(scope: Scope, holder: DefinitionParameters)
      : DhPatientListFilterPresenter {
    val interactor: DhPatientListFilterContract.Interactor =
        scope.get(DhPatientListFilterContract.Interactor::class, null, null)
    val rx: IObservableSchedulerRx2 = scope.get(IObservableSchedulerRx2::class, null, null)
    // Constructor arguments go in as interactor, error handler, scheduler.
    return DhPatientListFilterPresenter(
        interactor,
        scope.get(Mvp.ErrorHandler::class, null, null),
        rx)
  }
}

/*
 * Koin definition function that builds a DhPatientListProcedureInteractor whose only dependency is
 * the DhPatientListService resolved from the requesting scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedureInteractor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListProcedureInteractor] using the scope's [DhPatientListService].
 */
internal object PatientListProcedureInteractorFactory : (Scope, DefinitionParameters) ->
DhPatientListProcedureInteractor {
  /**
   * The lookup fails if no DhPatientListService is defined in the scope.
   */
  override fun invoke(scope: Scope, holder: DefinitionParameters)
      : DhPatientListProcedureInteractor {
    return DhPatientListProcedureInteractor(
        scope.get(DhPatientListService::class, null, null)
    )
  }
}

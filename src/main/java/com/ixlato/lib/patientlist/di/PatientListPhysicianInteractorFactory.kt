/*
 * Koin definition function that builds a DhPatientListPhysicianInteractor whose only dependency is
 * the DhPatientListService resolved from the requesting scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianInteractor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListPhysicianInteractor] using the scope's [DhPatientListService].
 */
internal object PatientListPhysicianInteractorFactory : (Scope, DefinitionParameters) ->
DhPatientListPhysicianInteractor {
  /**
   * The lookup fails if no DhPatientListService is defined in the scope.
   */
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListPhysicianInteractor {
    return DhPatientListPhysicianInteractor(
        scope.get(DhPatientListService::class, null, null)
    )
  }
}

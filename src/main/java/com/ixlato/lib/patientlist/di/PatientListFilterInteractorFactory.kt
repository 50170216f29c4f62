/*
 * Koin definition function that builds a DhPatientListFilterInteractor from the Android context
 * registered with Koin and the DhPatientListService resolved from the same scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterInteractor

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListFilterInteractor] from the scope's Android context and [DhPatientListService].
 */
internal object PatientListFilterInteractorFactory : (Scope, DefinitionParameters) ->
DhPatientListFilterInteractor {
  /**
   * androidContext() works only if Koin was started with an Android context, so this factory
   * depends on that startup step.
   */
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListFilterInteractor {
    return DhPatientListFilterInteractor(
        scope.androidContext(),
        scope.get(DhPatientListService::class, null, null)
    )
  }
}

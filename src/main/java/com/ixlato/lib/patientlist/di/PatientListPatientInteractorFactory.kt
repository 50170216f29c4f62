/*
 * Builds a DhPatientListPatientInteractor for Koin from the Android context, the
 * DhPatientListService, the list type held by DhPatientListSingleton and a
 * PatientDetailStatusConverter resolved from the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.patient.detail.DhPatientListPatientInteractor
import com.ixlato.lib.patientlist.ui.patient.detail.PatientDetailStatusConverter

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientListPatientInteractor] from the scope's Android context and dependencies.
 */
internal object PatientListPatientInteractorFactory : (Scope, DefinitionParameters) -> DhPatientListPatientInteractor {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientListPatientInteractor {
    // The type is read from the singleton each time this factory runs, so an interactor gets the
    // value held at its creation, not at module setup.
    return DhPatientListPatientInteractor(
        scope.androidContext(),
        scope.get(DhPatientListService::class, null, null),
        DhPatientListSingleton.getInstance().type,
        scope.get(PatientDetailStatusConverter::class, null, null)
    )
  }
}

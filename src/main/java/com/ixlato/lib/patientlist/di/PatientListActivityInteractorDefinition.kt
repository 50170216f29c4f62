/*
 * Builds the patient list activity interactor with the DhPatientListService taken from the scope,
 * ignoring the definition parameters; Koin's get throws here if no service is registered.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.DhPatientListActivityInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListActivityInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListActivityInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListActivityInteractor =
        DhPatientListActivityInteractor(
            scope.get<DhPatientListService>()
        )
}

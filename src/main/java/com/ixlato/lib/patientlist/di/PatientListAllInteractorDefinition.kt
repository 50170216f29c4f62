/*
 * Creates the all-patients interactor, whose only dependency is the DhPatientListService resolved
 * from the scope; the passed definition parameters play no part.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListAllInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListAllInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListAllInteractor =
        DhPatientListAllInteractor(
            scope.get<DhPatientListService>()
        )
}

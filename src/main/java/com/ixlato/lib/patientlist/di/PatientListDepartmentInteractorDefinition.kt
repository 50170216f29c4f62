/*
 * Supplies the department patient list interactor with the DhPatientListService from the scope;
 * nothing from the definition parameters is used, and a missing service makes get throw.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListDepartmentInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListDepartmentInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListDepartmentInteractor =
        DhPatientListDepartmentInteractor(
            scope.get<DhPatientListService>()
        )
}

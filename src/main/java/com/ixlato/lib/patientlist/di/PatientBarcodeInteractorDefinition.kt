/*
 * Builds a PatientBarcodeInteractor from the Koin scope, wiring it to the patient list service, a
 * string file loader and a patient manage interactor that is requested in add mode. The incoming
 * definition parameters are never read.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeInteractor
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageContract
import com.ixlato.lib.patientlist.ui.patient.manage.PatientManageParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

internal object PatientBarcodeInteractorDefinition :
    (Scope, DefinitionParameters) -> PatientBarcodeInteractor {
    override fun invoke(scope: Scope, params: DefinitionParameters): PatientBarcodeInteractor {
        // The manage interactor is resolved in "add" mode
        val patientManageInteractor = scope.get<DhPatientManageContract.Interactor> {
            parametersOf(PatientManageParams.Add)
        }
        val service = scope.get<DhPatientListService>()
        val stringFileLoader = scope.get<DhStringFileLoader>()
        // Arguments are passed by position: service, then loader, then manage interactor.
        return PatientBarcodeInteractor(service, stringFileLoader, patientManageInteractor)
    }
}
